/*
 * Fires tracking URLs on the IO dispatcher in nimbusScope after macros are substituted into them,
 * and returns the launched Job. The VAST helpers gather the URLs for an event, for click tracking
 * or for impressions, and pass them all to fireEvents.
 */
package com.valtator.render

import android.util.Log

import com.valtator.internal.Fireable
import com.valtator.internal.Tracker
import com.valtator.internal.fireTrackers
import com.valtator.internal.nimbusScope
import com.valtator.util.Macro
import com.valtator.util.defaultMacros
import com.valtator.util.replaceMacros

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

public fun VastDocument.fireEvent(event: VastDocument.TrackingEvent, macros: Map<Macro, String>): Job =
    urlsForEvent(event).fireEvents(event.toString(), macros)

/**
 * With map plus, the caller's macros replace any defaults that use the same key.
 */
public fun String.applyMacros(macros: Map<Macro, String>): Fireable = Fireable(replaceMacros(this, defaultMacros + macros))

public fun List<String>.fireEvents(
    eventName: String,
    macros: Map<Macro, String>,
    requestHandler: suspend (Fireable, Map<String, String>) -> Int = Tracker.requestHandler,
): Job = nimbusScope.launch(Dispatchers.IO) {
    // An empty list makes no requests, but a Job is still returned.
    if (isEmpty()) return@launch
    val allMacros = defaultMacros + macros
    // The transformer substitutes the merged macros into each URL before it is requested.
    map { Fireable(it) }.fireTrackers(
        requestHandler = requestHandler,
        urlTransformer = { Fireable(replaceMacros(it.url, allMacros)) },
        loggerRequestHandler = { Log.v("Nimbus", "Fired $eventName tracker") },
    )
}

/**
 * Only creatives with non-empty media count; creatives without a linear, tracker or click tracking
 * value are skipped.
 */
public fun VastDocument.fireClickTracking(macros: Map<Macro, String>): Job =
    (ad?.inlineAd?.creatives?.creatives?.filter { !it.media.isNullOrEmpty() } ?: emptyList())
        .mapNotNull(VastDocument.Creative::linear)
        .mapNotNull(VastDocument.Linear::tracker)
        .mapNotNull(VastDocument.VideoClicks::clickTracking)
        .fireEvents("Click", macros)

/**
 * A missing ad or inline ad gives an empty list, so the returned Job fires nothing.
 */
public fun VastDocument.fireImpressionTrackers(macros: Map<Macro, String>): Job =
    (ad?.inlineAd?.impressions ?: emptyList())
        .map(VastDocument.Impression::value)
        .fireEvents("Impression", macros)
