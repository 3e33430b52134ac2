/*
 * Encodes the application's nimbusToken to a JSON string in the shared coroutine scope and returns
 * it to callers as a CompletableFuture.
 */
@file:JvmName("NimbusRequestsMobileFuseInternal")

package com.valtator.request.internal

import com.valtator.internal.Components
import com.valtator.internal.application
import com.valtator.request.nimbusToken
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.future.future
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

public fun token(): CompletableFuture<String> = Components.nimbusScope.future {
    Json.encodeToString(application.nimbusToken())
}
