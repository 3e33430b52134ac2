/*
 * Wraps an SDK AdView banner as an AdController that is also its AdListener, forwarding load,
 * click and impression callbacks as ad events and tracking clicks and impressions for the
 * NimbusAd.
 */
package com.valtator.render

import android.view.ViewGroup
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.render.internal.trackEvent
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdView

public class FANBannerAdController(
    public val nimbusAd: NimbusAd,
    override val view: AdView) : AdController(), AdListener {

    override fun destroy() {
        // Runs its steps only while the state is not DESTROYED, so a second call after onError or
        // from the app does nothing more.
        if (state != AdState.DESTROYED) {
            dispatchAdEvent(AdEvent.DESTROYED)
            view.destroy()
            (view.parent as? ViewGroup)?.removeView(view)
        }
    }

    override fun onError(ad: Ad, adError: AdError) {
        // The SDK's error code and message become the error text, then the banner is destroyed and
        // removed from its parent.
        dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "${adError.errorCode} - ${adError.errorMessage}", null))
        destroy()
    }

    override fun onAdLoaded(ad: Ad) = dispatchAdEvent(AdEvent.LOADED)

    override fun onAdClicked(ad: Ad) {
        trackEvent(nimbusAd, AdEvent.CLICKED)
        dispatchAdEvent(AdEvent.CLICKED)
    }

    override fun onLoggingImpression(ad: Ad) {
        trackEvent(nimbusAd, AdEvent.IMPRESSION)
        dispatchAdEvent(AdEvent.IMPRESSION)
    }
}
