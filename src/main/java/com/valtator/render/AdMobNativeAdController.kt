package com.valtator.render

import android.view.View
import android.view.ViewGroup
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.render.internal.trackEvent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd

/**
 * A [AdController] for inline native ads. This controller can be obtained using the [AdMobRenderer]
 * inline renderer. The [ViewBinder] provided to this controller is responsible for
 * mapping each asset to a view and returns a [View] to display.
 *
 * The bound view is removed from its parent view hierarchy during [destroy] operations.
 *
 * @param ad The [NimbusAd] which was rendered
 * @param viewBinder Object which provides native ad data to views
 */
public class AdMobNativeAdController(
    ad: NimbusAd,
    private val viewBinder: ViewBinder
) : AdController(), NativeAd.OnNativeAdLoadedListener {
    /**
     * There is no onAdLoaded here; LOADED comes from onNativeAdLoaded, and only after the view
     * binds successfully.
     */
    val adListener: AdListener = object : AdListener() {
        override fun onAdImpression() {
            ad.trackEvent(AdEvent.IMPRESSION)
            dispatchAdEvent(AdEvent.IMPRESSION)
        }

        override fun onAdClicked() {
            ad.trackEvent(AdEvent.CLICKED)
            dispatchAdEvent(AdEvent.CLICKED)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "Error during ad load - $error", null))
            destroy()
        }
    }

    /**
     * Releases the view bound to this controller
     */
    public override fun destroy() {
        if (state == AdState.DESTROYED) return
        // The native ad is destroyed and its view detached before DESTROYED is dispatched.
        viewBinder.release()
        dispatchAdEvent(AdEvent.DESTROYED)
    }

    /**
     * Callback for when a native [ad] has been loaded. Generally this should not be called directly,
     * but can be used to provide a [NativeAd] from a different context.
     *
     * For instance, if you are doing programmatic AdMob setup and only use Nimbus for bidding you would
     * do something like the following:
     * ```kotlin
     * AdLoader.Builder(context, adunit)
     *   .forNativeAd(adMobNativeAdController)
     *   .build()
     *   .loadAd(AdRequest.Builder().setAdString(ad.markup).build())
     * ```
     */
    override fun onNativeAdLoaded(ad: NativeAd) {
        if (state == AdState.DESTROYED) return ad.destroy()
        // This is set before bind() so the binding adapter can read it.
        viewBinder.nativeAd = ad
        // A false result means no view was produced. This becomes a RENDERER_ERROR, and destroy()
        // releases the native ad.
        if (viewBinder.bind()) dispatchAdEvent(AdEvent.LOADED) else {
            dispatchError(NimbusError(NimbusError.ErrorType.RENDERER_ERROR, "Error binding native view. Please set AdMobRenderer.delegate", null))
            destroy()
        }
    }

    /**
     * On success the adapter must set view and return true. release() nulls both fields, so a
     * second call does nothing.
     */
    public class ViewBinder(public val bindingAdapter: (ViewBinder) -> Boolean) {
        @JvmField
        public var nativeAd: NativeAd? = null
        @JvmField
        public var view: View? = null

        public fun bind(): Boolean = bindingAdapter(this)
        public fun release() {
            nativeAd?.destroy()
            nativeAd = null
            // The view is detached only when its parent is a ViewGroup.
            view?.let { (it.parent as? ViewGroup)?.removeView(it) }
            view = null
        }
    }
}
