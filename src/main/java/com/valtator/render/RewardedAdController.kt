/*
 * Connects the rewarded video handler's listener to controller events. LOADED is dispatched only
 * after both the ad load and the video load callbacks have arrived, in either order. Showing needs
 * start() to have been called and the state to be READY. Because showAd() is tried from start()
 * and from both load callbacks, the ad is shown whichever happens last. Closing, a load failure
 * and a show failure all end in destroy(), which detaches the listener.
 */
package com.valtator.render

import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.render.internal.trackEvent
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import com.mbridge.msdk.out.MBridgeIds
import com.mbridge.msdk.out.RewardInfo
import com.mbridge.msdk.out.RewardVideoListener

class RewardedAdController(
    val ad: NimbusAd,
    val handler: MBBidRewardVideoHandler
) : AdController(), RewardVideoListener {
    var adLoaded: Boolean = false
    var videoLoaded: Boolean = false

    init {
        // Starts false so that finishing the load does not show the ad until start() is called.
        started = false
    }

    override fun start() {
        started = true
        showAd()
    }

    private fun showAd() {
        // If start() comes before loading is done, this does nothing and is tried again from the
        // next load callback.
        if (started && state == AdState.READY) {
            handler.showFromBid()
        }
    }

    override fun onLoadSuccess(ids: MBridgeIds) {
        adLoaded = true
        // For example, if the ad loads first and the video second, LOADED comes from
        // onVideoLoadSuccess.
        if (videoLoaded) dispatchAdEvent(AdEvent.LOADED)
        showAd()
    }

    override fun onVideoLoadSuccess(ids: MBridgeIds) {
        videoLoaded = true
        if (adLoaded) dispatchAdEvent(AdEvent.LOADED)
        showAd()
    }

    override fun onAdShow(ids: MBridgeIds) {
        ad.trackEvent(AdEvent.IMPRESSION)
        dispatchAdEvent(AdEvent.IMPRESSION)
    }

    override fun onEndcardShow(ids: MBridgeIds) { }

    override fun onVideoAdClicked(ids: MBridgeIds) {
        ad.trackEvent(AdEvent.CLICKED)
        dispatchAdEvent(AdEvent.CLICKED)
    }

    override fun onVideoComplete(ids: MBridgeIds) {
        ad.trackEvent(AdEvent.COMPLETED)
        dispatchAdEvent(AdEvent.COMPLETED)
    }

    /**
     * The ad is destroyed whether or not a reward was given; rewardInfo is not passed on.
     */
    override fun onAdClose(ids: MBridgeIds, rewardInfo: RewardInfo?) {
        destroy()
    }

    override fun onVideoLoadFail(ids: MBridgeIds, error: String?) {
        dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "Error loading rewarded ad - ${error ?: "unknown error"}", null))
        destroy()
    }

    override fun onShowFail(ids: MBridgeIds, error: String?) {
        dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "Error showing rewarded ad - ${error ?: "unknown error"}", null))
        destroy()
    }

    override fun destroy() {
        if (state == AdState.DESTROYED) return
        dispatchAdEvent(AdEvent.DESTROYED)
        // Clearing the listener stops later handler callbacks from reaching this controller.
        handler.setRewardVideoListener(null)
    }
}
