/*
 * Renders ads through the Google Mobile Ads SDK in two ways: inline into a caller's container, and
 * as blocking full-screen ads. Both paths pick a RenderType from the ad. The `is_rewarded` render
 * flag wins, then `type()` decides, and unknown types fall back to Static. Inline native ads are
 * loaded through an AdLoader into an AdMobNativeAdController, whose ViewBinder asks `delegate` for
 * the view. Every other inline type becomes a fixed-size AdManagerAdView banner driven by
 * AdMobBannerAdController. The blocking path returns an AdMobFullScreenAdController at once and
 * fills it later from an SDK load callback launched on the main dispatcher.
 */
package com.valtator.render

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.internal.Component
import com.valtator.internal.nimbusScope
import com.valtator.request.internal.RenderType
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One shared instance serves both the inline and the blocking renderer maps, so `delegate` and
 * `nativeAdOptions` apply to every AdMob render.
 */
public object AdMobRenderer : Renderer, Renderer.Blocking {
    /**
     * The returned view is added to the container by the native ViewBinder; the controller's
     * LOADED event depends on this call succeeding.
     */
    public interface Delegate {
        public fun customViewForRendering(container: ViewGroup, nativeAd: NativeAd): View
    }

    public class Factory: Component {
        override fun install(): Unit {
            // Registering under the same key in both maps lets either kind of render request for
            // an "admob" ad resolve to this object.
            Renderer.INLINE[admob] = AdMobRenderer
            Renderer.BLOCKING[admob] = AdMobRenderer
        }
    }

    public const val admob: String = "admob"

    /**
     * If you wish to override the default NativeAdOptions set it here.
     */
    @JvmField
    public var nativeAdOptions: NativeAdOptions? = null

    /**
     * While this is null, every native binding returns false, so native ads end in a
     * RENDERER_ERROR followed by destroy.
     */
    @JvmField
    public var delegate: Delegate? = null

    public override fun <T> render(
        ad: NimbusAd,
        container: ViewGroup,
        listener: T
    ) where T: Renderer.Listener, T: NimbusError.Listener {
        try {
            // An ad without a placement id is loaded with an empty ad unit id rather than failing
            // here.
            val placement = ad.placementId() ?: ""
            when(when {
                // Checked first, so an ad of type "video" whose flag reads "true" is classed as
                // Rewarded. For inline rendering, only Native takes its own branch; Rewarded,
                // Static and Video all render as banners.
                ad.renderInfo()["is_rewarded"]?.toBoolean() == true -> RenderType.Rewarded
                ad.type() == "static" -> RenderType.Static
                ad.type() == "video" -> RenderType.Video
                ad.type() == "native" -> RenderType.Native
                else -> RenderType.Static
            }) {
                RenderType.Native -> {
                    // Binding only succeeds when the delegate provides a view for the native ad
                    val controller = AdMobNativeAdController(ad, AdMobNativeAdController.ViewBinder { binder ->
                        binder.nativeAd?.let { delegate?.customViewForRendering(container, it) }?.let {
                            // The view is stored on the binder so that `release()` can later
                            // remove it from the container.
                            binder.view = it
                            // The view fills the container.
                            container.addView(it, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                            true
                        } ?: false
                    })
                    // The controller reaches the listener before loading starts, so the caller can
                    // attach its own listeners before LOADED or an error is dispatched.
                    listener.onAdRendered(controller)
                    AdLoader.Builder(container.context, placement)
                        .apply {
                            forNativeAd(controller)
                            // When no options are set, the AdLoader uses its own defaults.
                            nativeAdOptions?.let { withNativeAdOptions(it) }
                            withAdListener(controller.adListener)
                        }.build()
                        .loadAd(AdRequest.Builder().setAdString(ad.markup()).build())
                }
                else -> {
                    val view = AdManagerAdView(container.context)
                    // The size is always BANNER, whatever the container's size, even though the
                    // view is laid out to match its parent.
                    view.setAdSize(AdSize.BANNER)
                    view.adUnitId = placement

                    val controller = AdMobBannerAdController(ad, view)
                    // The listener is attached before `loadAd`, so no load, impression or click
                    // callback is missed.
                    view.adListener = controller.adListener
                    container.addView(view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                    listener.onAdRendered(controller)

                    view.loadAd(AdRequest.Builder().setAdString(ad.markup()).build())
                }
            }
        } catch (nimbusError: Throwable) {
            // Any exception from classification, view creation or the load call is handed to the
            // listener as a render error instead of propagating.
            listener.onError(renderError(ad.placementId(), nimbusError))
        }
    }

    /**
     * Every non-rewarded type, native included, is loaded as an interstitial. The controller is
     * returned before the load finishes.
     */
    override fun render(ad: NimbusAd, context: Context): AdController = when(when {
        ad.renderInfo()["is_rewarded"]?.toBoolean() == true -> RenderType.Rewarded
        ad.type() == "static" -> RenderType.Static
        ad.type() == "video" -> RenderType.Video
        ad.type() == "native" -> RenderType.Native
        else -> RenderType.Static
    }) {
        RenderType.Rewarded -> {
            AdMobFullScreenAdController<RewardedAd>(ad).apply {
                loadRewardedAd(ad, context, ad.placementId() ?: "", this)
            }
        }
        else -> {
            AdMobFullScreenAdController<InterstitialAd>(ad).apply {
                loadInterstitialAd(ad, context, ad.placementId() ?: "", this)
            }
        }
    }

    /**
     * The returned Job is ignored by `render`, so the load cannot be cancelled from here.
     */
    private fun loadInterstitialAd(
        ad: NimbusAd,
        context: Context,
        placement: String,
        controller: AdMobFullScreenAdController<InterstitialAd>
    ): Job = nimbusScope.launch(Dispatchers.Main) {
        InterstitialAd.load(
            context,
            placement,
            AdRequest.Builder().setAdString(ad.markup()).build(),
            object : InterstitialAdLoadCallback() {
                // The controller stores the ad, sends LOADED and shows it right away if `start`
                // has already been called.
                override fun onAdLoaded(interstitialAd: InterstitialAd) = controller.onAdLoaded(interstitialAd)
                override fun onAdFailedToLoad(error: LoadAdError) = controller.onAdFailedToLoad(error)
            }
        )
    }

    private fun loadRewardedAd(
        ad: NimbusAd,
        context: Context,
        placement: String,
        controller: AdMobFullScreenAdController<RewardedAd>
    ): Job = nimbusScope.launch(Dispatchers.Main) {
        RewardedAd.load(
            context,
            placement,
            AdRequest.Builder().setAdString(ad.markup()).build(),
            object : RewardedAdLoadCallback() {
                // Same hand-off as the interstitial path; a rewarded ad also reports COMPLETED
                // when the reward is earned.
                override fun onAdLoaded(rewardedAd: RewardedAd) = controller.onAdLoaded(rewardedAd)
                override fun onAdFailedToLoad(error: LoadAdError) = controller.onAdFailedToLoad(error)
            }
        )
    }
}
