/*
 * Stand-in for the valtator ad SDK core (com.valtator.internal): firing tracking URLs with an HTTP GET.
 */
package com.valtator.internal

import java.net.HttpURLConnection
import java.net.URL

public class Fireable(@JvmField public val url: String)

public object Tracker {
    public var requestHandler: suspend (Fireable, Map<String, String>) -> Int = { fireable, headers ->
        (URL(fireable.url).openConnection() as HttpURLConnection).run {
            headers.forEach { (key, value) -> setRequestProperty(key, value) }
            try { responseCode } finally { disconnect() }
        }
    }
}

/** Fires each tracker once; loggerRequestHandler is told of each one that the server took. */
public suspend fun List<Fireable>.fireTrackers(
    requestHandler: suspend (Fireable, Map<String, String>) -> Int = Tracker.requestHandler,
    urlTransformer: (Fireable) -> Fireable = { it },
    loggerRequestHandler: (Fireable) -> Unit = {},
) {
    forEach {
        val fireable = urlTransformer(it)
        if (runCatching { requestHandler(fireable, emptyMap()) }.getOrDefault(0) in 200..399) loggerRequestHandler(fireable)
    }
}
