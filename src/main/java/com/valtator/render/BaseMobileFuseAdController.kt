/*
 * Sealed base for controllers that listen to a mutable SDK ad, supplied by each subclass as
 * `mutableAd`. It maps load, render and click callbacks to AdEvents and tracking. Playback errors
 * dispatch a controller error and then destroy; expiry and no-fill are ignored.
 */
package com.valtator.render

import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.render.internal.trackEvent
import com.mobilefuse.sdk.AdError
import com.mobilefuse.sdk.BaseAdListener
import com.mobilefuse.sdk.internal.mute.MutableAd

public sealed class BaseMobileFuseAdController(public val nimbusAd: NimbusAd) : AdController(),
    BaseAdListener {
    public abstract val mutableAd: MutableAd

    override fun onAdLoaded() = dispatchAdEvent(AdEvent.LOADED)
    override fun onAdRendered() { nimbusAd.trackEvent(AdEvent.IMPRESSION)
        dispatchAdEvent(AdEvent.IMPRESSION)
    }

    override fun onAdClicked() { nimbusAd.trackEvent(AdEvent.CLICKED)
        dispatchAdEvent(AdEvent.CLICKED)
    }

    override fun onAdExpired() {}
    override fun onAdError(error: AdError?) {
        dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "Error during ad playback - $error", null))
        destroy()
    }

    override fun onAdNotFilled() {}

    /**
     * Volume only maps to mute. Setting 0 mutes the ad, and any other value unmutes it and then
     * reads back as 100; for example, setting 40 returns 100.
     */
    override var volume: Int
        get() = if (mutableAd.isMuted) 0 else 100
        set(value) { mutableAd.isMuted = value == 0 }
}
