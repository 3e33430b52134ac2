package com.valtator.render

import android.view.View
import android.view.ViewGroup
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.render.internal.trackEvent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.LoadAdError

/**
 * [AdController] for inline banner ads.
 * This controller can be obtained by using the [AdMobRenderer] renderer with a
 * [com.valtator.request.internal.RenderType.Static] ad.
 *
 * @param ad The [NimbusAd] which was rendered
 * @param view The view which will be managed by the controller
 */
public class AdMobBannerAdController(
    public val ad: NimbusAd,
    override val view: View
) : AdController() {
    /**
     * The renderer attaches this listener to the banner view before loading. Impressions and
     * clicks are tracked on the ad before listeners are told.
     */
    val adListener = object: AdListener() {
        override fun onAdLoaded() = dispatchAdEvent(AdEvent.LOADED)
        override fun onAdImpression() {
            ad.trackEvent(AdEvent.IMPRESSION)
            dispatchAdEvent(AdEvent.IMPRESSION)
        }

        override fun onAdClicked() {
            ad.trackEvent(AdEvent.CLICKED)
            dispatchAdEvent(AdEvent.CLICKED)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            // A load failure reports a CONTROLLER_ERROR and then tears the controller down.
            dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "Error during ad load - $error", null))
            destroy()
        }
    }

    public override fun destroy() {
        // Teardown runs only while the state is not DESTROYED.
        if (state != AdState.DESTROYED) {
            dispatchAdEvent(AdEvent.DESTROYED)
            // Any exception thrown in this block is caught and discarded, after DESTROYED has
            // already been dispatched.
            view.runCatching {
                (this as? BaseAdView)?.destroy()
                (parent as? ViewGroup)?.removeView(this)
            }
        }
    }
}
