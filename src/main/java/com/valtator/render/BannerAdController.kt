/*
 * Acts as the banner listener for an MBBannerView and turns its callbacks into AdEvents.
 * Impressions and clicks are also tracked on the NimbusAd before they are dispatched. A load
 * failure dispatches a controller error and then destroys the controller. Viewability changes
 * pause or resume the banner view.
 */
package com.valtator.render

import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.render.internal.trackEvent
import com.mbridge.msdk.out.BannerAdListener
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBridgeIds

public class BannerAdController internal constructor(
    public val ad: NimbusAd,
    public val bannerView: MBBannerView,
) : AdController(), BannerAdListener {
    /**
     * A null error message is reported as "unknown error".
     */
    override fun onLoadFailed(ids: MBridgeIds?, error: String?) {
        dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "Error during ad load - ${error ?: "unknown error"} ", null))
        destroy()
    }
    override fun onViewableChanged(isViewable: Boolean) { if (isViewable) bannerView.onResume() else bannerView.onPause() }
    override fun closeFullScreen(p0: MBridgeIds?) {}
    override fun onCloseBanner(p0: MBridgeIds?) {}
    override fun onLeaveApp(p0: MBridgeIds?) {}
    override fun onLoadSuccessed(ids: MBridgeIds?) = dispatchAdEvent(AdEvent.LOADED)
    override fun onLogImpression(ids: MBridgeIds?) {
        ad.trackEvent(AdEvent.IMPRESSION)
        dispatchAdEvent(AdEvent.IMPRESSION)
    }

    override fun onClick(ids: MBridgeIds?) {
        ad.trackEvent(AdEvent.CLICKED)
        dispatchAdEvent(AdEvent.CLICKED)
    }

    override fun showFullScreen(p0: MBridgeIds?) {}

    /**
     * DESTROYED is dispatched first; the view is then released and its listener cleared, so later
     * SDK callbacks no longer reach this controller.
     */
    public override fun destroy() {
        if (state == AdState.DESTROYED) return
        dispatchAdEvent(AdEvent.DESTROYED)
        bannerView.apply {
            release()
            setBannerAdListener(null)
        }
    }
}
