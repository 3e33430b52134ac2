/*
 * Drives an MBridge bidding interstitial for one NimbusAd. LOADED is dispatched only after both
 * the campaign and resource load callbacks have arrived, in either order. The ad is shown only
 * once start() has been called and state is READY. Both load callbacks and start call showAd, so
 * the show is attempted whichever of them comes last. Impressions, clicks and completion are
 * tracked, then dispatched. Close, any failure or destroy dispatches DESTROYED and clears the
 * handler's listener.
 */
package com.valtator.render

import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.render.internal.trackEvent
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo

class InterstitialAdController(
    val ad: NimbusAd,
    val handler: MBBidNewInterstitialHandler
) : AdController(), NewInterstitialListener {

    /**
     * Example: campaign success arrives first, so campaignLoaded becomes true and nothing is
     * dispatched; resource success then finds campaignLoaded true and dispatches LOADED.
     */
    var resourceLoaded = false
    var campaignLoaded = false

    init {
        // Cleared so that load callbacks arriving before start() do not show the ad.
        started = false
    }

    override fun start() {
        started = true

        showAd()
    }

    private fun showAd() {
        // If this is called from onLoadCampaignSuccess or onResourceLoadSuccess before the adapter is
        // started, or if the adapter has been destroyed, do not attempt to call show(). Additionally,
        // if we are not in the READY state, there is no loaded ad to show, so do not display one.
        if (started && state == AdState.READY) handler.showFromBid()
    }

    override fun onResourceLoadSuccess(ids: MBridgeIds?) {
        resourceLoaded = true
        if (campaignLoaded) dispatchAdEvent(AdEvent.LOADED)
        showAd()
    }

    override fun onLoadCampaignSuccess(ids: MBridgeIds?) {
        campaignLoaded = true
        if (resourceLoaded) dispatchAdEvent(AdEvent.LOADED)
        showAd()
    }

    override fun onAdShow(ids: MBridgeIds?) {
        trackEvent(ad, AdEvent.IMPRESSION)
        dispatchAdEvent(AdEvent.IMPRESSION)
    }

    override fun onAdClicked(ids: MBridgeIds?) {
        trackEvent(ad, AdEvent.CLICKED)
        dispatchAdEvent(AdEvent.CLICKED)
    }

    override fun onAdClose(ids: MBridgeIds?, rewardInfo: RewardInfo?) {
        destroy()
    }

    override fun onAdCloseWithNIReward(ids: MBridgeIds?, reward: RewardInfo?) {
        trackEvent(ad, AdEvent.COMPLETED)
        // Completion is dispatched before destroy, so listeners see COMPLETED ahead of DESTROYED.
        dispatchAdEvent(AdEvent.COMPLETED)
        destroy()
    }

    override fun onResourceLoadFail(id: MBridgeIds?, error: String?) {
        // A null error becomes "unknown error" in the message.
        dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "Error loading interstitial ad - ${error ?: "unknown error"}", null))
        destroy()
    }

    override fun onShowFail(id: MBridgeIds?, error: String?) {
        dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "Error showing interstitial ad - ${error ?: "unknown error"}", null))
        destroy()
    }

    override fun onEndcardShow(ids: MBridgeIds?) {}
    override fun onVideoComplete(ids: MBridgeIds?) {}

    override fun destroy() {
        // Returns early when already DESTROYED, so repeated close or failure callbacks do not
        // dispatch DESTROYED again.
        if (state == AdState.DESTROYED) return

        dispatchAdEvent(AdEvent.DESTROYED)
        handler.setInterstitialVideoListener(null)
    }
}
