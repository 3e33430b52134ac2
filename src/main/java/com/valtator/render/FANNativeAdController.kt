/*
 * Turns the Facebook native ad listener callbacks into AdController events for one NimbusAd. When
 * the ad loads, the ViewBinder's adapter lambda binds it. Success dispatches LOADED. Failure
 * dispatches a renderer error and destroys the controller. Clicks and impressions are tracked for
 * the NimbusAd before being dispatched. Destroy releases the binder's ad and view, then dispatches
 * DESTROYED.
 */
package com.valtator.render

import android.view.View
import android.view.ViewGroup
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.render.internal.trackEvent
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.NativeAdListener

class FANNativeAdController(val nimbusAd: NimbusAd, var adViewBinder: ViewBinder) : AdController(), NativeAdListener {
    override val view get() = adViewBinder.view

    override fun destroy() {
        // Returns early when state is already DESTROYED, so the binder is not released again.
        if (state == AdState.DESTROYED) return
        adViewBinder.release()
        dispatchAdEvent(AdEvent.DESTROYED)
    }

    override fun onError(ad: Ad, adError: AdError) {
        dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "${adError.errorCode} - ${adError.errorMessage}", null))
        destroy()
    }

    override fun onAdLoaded(ad: Ad) {
        // The adapter lambda runs with the binder as its receiver, so it can set view and ad; a
        // false result counts as a render failure.
        if (adViewBinder.bind(ad)) {
            dispatchAdEvent(AdEvent.LOADED)
        } else {
            dispatchError(NimbusError(NimbusError.ErrorType.RENDERER_ERROR, AdError.INTERNAL_ERROR.errorMessage, null))
            destroy()
        }
    }

    override fun onAdClicked(ad: Ad) {
        trackEvent(nimbusAd, AdEvent.CLICKED)
        dispatchAdEvent(AdEvent.CLICKED)
    }

    override fun onLoggingImpression(ad: Ad) {
        trackEvent(nimbusAd, AdEvent.IMPRESSION)
        dispatchAdEvent(AdEvent.IMPRESSION)
    }

    override fun onMediaDownloaded(ad: Ad) { /* Do nothing. */ }

    /**
     * Holds the view and ad that the adapter lambda fills in; release destroys the ad and detaches
     * the view, then clears both fields.
     */
    class ViewBinder(val bindingAdapter: ViewBinder.(Ad) -> Boolean) {
        var view: View? = null
        var ad: Ad? = null

        fun bind(ad: Ad) = bindingAdapter(ad)

        fun release() {
            ad?.destroy()
            ad = null
            (view?.parent as? ViewGroup)?.removeView(view)
            view = null
        }
    }
}
