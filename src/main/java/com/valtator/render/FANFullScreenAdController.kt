/*
 * Drives a full-screen SDK ad, interstitial or rewarded video, through one AdController that
 * listens for both SDK interfaces. Showing needs both start and a finished load, in either order:
 * start shows at once when the state is READY, and onAdLoaded shows when start has already run.
 * Dismissal, closing or an error destroys the SDK ad.
 */
package com.valtator.render

import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.render.internal.trackEvent
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.FullScreenAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAdListener

public class FANFullScreenAdController(
    public val nimbusAd: NimbusAd,
    public val facebookAd: FullScreenAd
) : AdController(), InterstitialAdListener, RewardedVideoAdListener {
    init {
        // started begins false so a load alone never shows the ad; the app must call start.
        started = false
    }

    override fun start() {
        started = true
        // When the state is not yet READY, showing is left to onAdLoaded.
        if (state == AdState.READY) {
            showAd()
        }
    }

    override fun destroy() {
        // The state guard keeps the SDK ad from being destroyed twice when an error or close
        // follows another destroy.
        if (state != AdState.DESTROYED) {
            dispatchAdEvent(AdEvent.DESTROYED)
            facebookAd.destroy()
        }
    }

    override fun onError(ad: Ad, adError: AdError) {
        dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "${adError.errorCode} - ${adError.errorMessage}", null))
        destroy()
    }

    override fun onAdLoaded(ad: Ad) {
        dispatchAdEvent(AdEvent.LOADED)
        if (started) showAd()
    }

    private fun showAd() {
        facebookAd.show()
    }

    override fun onAdClicked(ad: Ad) {
        trackEvent(nimbusAd, AdEvent.CLICKED)
        dispatchAdEvent(AdEvent.CLICKED)
    }

    override fun onLoggingImpression(ad: Ad) {
        trackEvent(nimbusAd, AdEvent.IMPRESSION)
        dispatchAdEvent(AdEvent.IMPRESSION)
    }

    override fun onInterstitialDisplayed(ad: Ad) {}

    override fun onInterstitialDismissed(ad: Ad) = destroy()

    /**
     * Rewarded completion is forwarded as COMPLETED; closing the rewarded video then destroys the
     * controller.
     */
    override fun onRewardedVideoCompleted() = dispatchAdEvent(AdEvent.COMPLETED)

    override fun onRewardedVideoClosed() = destroy()
}
