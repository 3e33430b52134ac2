/*
 * Stand-in for the valtator ad SDK core (com.valtator.render.internal): tracking of ad events and the OM SDK
 * service script.
 */
@file:JvmName("AdTracking")
package com.valtator.render.internal

import com.valtator.NimbusAd
import com.valtator.render.AdEvent
import com.valtator.render.fireEvents
import com.valtator.request.NimbusResponse

/** Fires the trackers that the bid holds for the event. */
public fun NimbusAd.trackEvent(event: AdEvent) {
    (this as? NimbusResponse)?.bid?.trackers?.get(event.name.lowercase())?.fireEvents(event.name, emptyMap())
}

@JvmName("trackAdEvent")
public fun trackEvent(ad: NimbusAd, event: AdEvent): Unit = ad.trackEvent(event)

public object OMSession {
    public const val serviceJs: String = "window.omidSessionInterface = window.omidSessionInterface || {};"
}
