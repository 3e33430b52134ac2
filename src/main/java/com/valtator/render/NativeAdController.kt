/*
 * Turns the native ad listener callbacks of a bid-based handler into controller events and errors.
 * When a load succeeds, the first campaign goes to binderLoader, and the returned ViewBinder gets
 * the handler and campaign before bind() runs. A successful bind dispatches LOADED; a failed bind
 * or an empty result becomes a controller error followed by destroy(). Clicks and impressions are
 * tracked on the ad and then dispatched.
 */
package com.valtator.render

import android.view.View
import android.view.ViewGroup

import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.render.internal.trackEvent
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.Frame
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.NativeListener

class NativeAdController(
    val ad: NimbusAd,
    val nativeHandler: MBBidNativeHandler,
    private val binderLoader: (Campaign) -> ViewBinder?
) : AdController(), NativeListener.NativeAdListener {
    var viewBinder: ViewBinder? = null

    override fun destroy() {
        // The early return stops bidRelease and the binder release from running again once the
        // state is DESTROYED.
        if (state == AdState.DESTROYED) return
        dispatchAdEvent(AdEvent.DESTROYED)
        nativeHandler.bidRelease()
        viewBinder?.release()
        viewBinder = null
    }

    override fun onAdLoaded(list: List<Campaign?>?, p1: Int) {
        // Only the first campaign is used; a null list, an empty list or a null first element all
        // lead to the "No campaigns loaded" error.
        list?.firstOrNull()?.let { campaign ->
            viewBinder = binderLoader(campaign)?.also {
                // These are set before bind() so the binding lambda can read them.
                it.adHandler = nativeHandler
                it.campaign = campaign
            }
            // A null binder from binderLoader is not equal to true, so it is reported as a binding
            // error.
            if (viewBinder?.bind() == true) {
                dispatchAdEvent(AdEvent.LOADED)
            } else {
                handleError("Error binding native ad")
            }
        } ?: run {
            handleError("No campaigns loaded")
        }
    }

    override fun onAdClick(campaign: Campaign) {
        ad.trackEvent(AdEvent.CLICKED)
        dispatchAdEvent(AdEvent.CLICKED)
    }

    override fun onLoggingImpression(i: Int) {
        ad.trackEvent(AdEvent.IMPRESSION)
        dispatchAdEvent(AdEvent.IMPRESSION)
    }

    override fun onAdLoadError(error: String?) {
        handleError("Error during native ad load - ${error ?: "unknown error"}")
    }

    /**
     * Every error path ends in destroy(), so the handler and binder are released after the error
     * is reported.
     */
    private fun handleError(message: String) {
        dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, message, null))
        destroy()
    }

    override fun onAdFramesLoaded(p0: MutableList<Frame>?) = Unit

    /**
     * The binding lambda runs with the binder as its receiver, so it can read adHandler and
     * campaign and assign view.
     */
    class ViewBinder(val bindingAdapter: ViewBinder.() -> Boolean) {
        @JvmField var adHandler: MBBidNativeHandler? = null
        @JvmField var campaign: Campaign? = null
        @JvmField var view: View? = null

        fun bind(): Boolean = bindingAdapter()

        /**
         * Detaches the view from its parent ViewGroup and then drops all three references.
         */
        fun release() {
            adHandler = null
            campaign = null
            (view?.parent as? ViewGroup)?.removeView(view)
            view = null
        }
    }
}
