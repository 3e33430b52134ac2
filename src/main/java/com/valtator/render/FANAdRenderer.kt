/*
 * Renders ads tagged for the facebook network through the com.facebook.ads SDK, either into a
 * caller's container or as full-screen ads. install registers one instance under the FACEBOOK key
 * in both Renderer.INLINE and Renderer.BLOCKING. Each render path first initializes the SDK if
 * needed and maps the ad to a RenderType. It then builds the matching SDK ad and wraps it in a
 * controller that is also passed to the SDK as its ad listener, and starts the load with the ad's
 * markup as the bid. The inline path hands the controller to the listener before loading, while
 * the blocking path returns it and posts the load to the main thread. The companion holds shared
 * settings: an optional Delegate for native views and the placement ids that switch height 50 to
 * the legacy banner size.
 */
package com.valtator.render

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.internal.Component
import com.valtator.internal.Components
import com.valtator.internal.Logger
import com.valtator.request.internal.RenderType
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.CacheFlag
import com.facebook.ads.InterstitialAd
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdView
import com.facebook.ads.RewardedVideoAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * [NimbusAd] Renderer for all formats of supported FAN Ads.
 */
public class FANAdRenderer @JvmOverloads constructor() : Renderer, Renderer.Blocking, Component {

    override fun install() {
        // The same instance serves both inline and blocking requests; it has no fields of its own,
        // so one instance can handle many renders.
        Renderer.INLINE[FACEBOOK] = this
        Renderer.BLOCKING[FACEBOOK] = this
    }

    override fun <T> render(ad: NimbusAd, container: ViewGroup, listener: T) where T : Renderer.Listener, T : NimbusError.Listener {
        // The SDK must be initialized before ads are built; the check skips the call when the app
        // or an earlier render has already done it.
        if (!AudienceNetworkAds.isInitialized(container.context)) {
            AudienceNetworkAds.initialize(container.context) //force global init
        }
        try {
            // is_rewarded takes priority over type, so a video ad whose renderInfo has is_rewarded
            // "true" maps to Rewarded. toBoolean on a missing key gives false, and any type other
            // than static, video or native falls back to Static.
            val renderType = when {
                ad.renderInfo()["is_rewarded"].toBoolean() -> RenderType.Rewarded
                ad.type() == "static" -> RenderType.Static
                ad.type() == "video" -> RenderType.Video
                ad.type() == "native" -> RenderType.Native
                else -> RenderType.Static
            }
            // Only Native and Static are shown inline; Video and Rewarded reach the else branch
            // and are reported as a RENDERER_ERROR.
            when (renderType) {
                RenderType.Native -> {
                    val facebookAd = NativeAd(container.context, ad.placementId())
                    // The binder returns whether it attached a view: false when handed any ad
                    // other than facebookAd, or when facebookAd has not reported isAdLoaded.
                    val controller = FANNativeAdController(ad, FANNativeAdController.ViewBinder { fanAd ->
                        val parent = when {
                            fanAd != facebookAd || !facebookAd.isAdLoaded -> null
                            else -> container
                        }
                        if (parent == null) false else {
                            // A Delegate, if set, supplies the view; otherwise the SDK's stock
                            // NativeAdView template is rendered. In both cases the view fills the
                            // container.
                            view = delegate?.customViewForRendering(parent, facebookAd) ?:
                            NativeAdView.render(parent.context, facebookAd)
                            parent.addView(view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                            true
                        }
                    }.apply { this.ad = facebookAd })
                    // The listener gets the controller before loadAd is called; an exception
                    // thrown by loadAd itself still reaches listener.onError through the catch
                    // below.
                    listener.onAdRendered(controller)
                    facebookAd.loadAd(
                        facebookAd.buildLoadAdConfig()
                            .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                            .withBid(ad.markup())
                            .withAdListener(controller)
                            .build()
                    )
                }
                RenderType.Static -> {
                    // adSize is derived from the ad's height in the companion; for any height
                    // other than 50, 90 or 250 it is null.
                    val facebookAd = AdView(container.context, ad.placementId(), ad.adSize)
                    // The banner is added to the container before loadAd;
                    // FANBannerAdController.destroy detaches it again.
                    container.addView(facebookAd, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                    val controller = FANBannerAdController(ad, facebookAd)
                    listener.onAdRendered(controller)
                    facebookAd.loadAd(facebookAd.buildLoadAdConfig().withAdListener(controller).withBid(ad.markup()).build())
                }
                else -> listener.onError(NimbusError(NimbusError.ErrorType.RENDERER_ERROR, "Facebook ad not supported by this renderer", null))
            }
        } catch (e: Exception) {
            // Any exception from building, attaching or loading is reported to the listener
            // instead of propagating to the caller.
            listener.onError(NimbusError(NimbusError.ErrorType.RENDERER_ERROR, "Error loading Facebook Ad", e))
        }
    }

    /**
     * Returns a controller at once, or null when the type has no full-screen form or any step
     * throws. runCatching covers SDK init and type mapping, mapCatching covers ad construction, so
     * a failure in either ends in onFailure.
     */
    override fun render(ad: NimbusAd, context: Context): AdController? = runCatching {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context)
        }

        when {
            // Same mapping as the inline path, but here Static and Video both become
            // interstitials.
            ad.renderInfo()["is_rewarded"].toBoolean() -> RenderType.Rewarded
            ad.type() == "static" -> RenderType.Static
            ad.type() == "video" -> RenderType.Video
            ad.type() == "native" -> RenderType.Native
            else -> RenderType.Static
        }
    }.mapCatching {
        // Native gets no full-screen form and returns null without a logged warning.
        when (it) {
            RenderType.Static, RenderType.Video -> {
                val facebookAd = InterstitialAd(context, ad.placementId())
                val controller = FANFullScreenAdController(ad, facebookAd)

                // loadAd is posted to the main thread on Components.nimbusScope, so the controller
                // is returned before loading begins and the SDK call runs on the main thread
                // whichever thread called render.
                Components.nimbusScope.launch(Dispatchers.Main) {
                    facebookAd.loadAd(
                        facebookAd.buildLoadAdConfig()
                            .withCacheFlags(CacheFlag.ALL)
                            .withBid(ad.markup())
                            .withAdListener(controller)
                            .build()
                    )
                }
                controller
            }
            RenderType.Rewarded -> {
                // RewardedVideoAd shares the controller type, which implements both the
                // interstitial and the rewarded listener interfaces.
                val facebookAd = RewardedVideoAd(context, ad.placementId())
                val controller = FANFullScreenAdController(ad, facebookAd)
                Components.nimbusScope.launch(Dispatchers.Main) {
                    facebookAd.loadAd(
                        facebookAd.buildLoadAdConfig()
                            .withBid(ad.markup())
                            .withAdListener(controller)
                            .build()
                    )
                }
                controller
            }
            else -> null
        }
    }.onFailure {
        // Only this warning is logged; the exception itself is dropped and the caller sees null.
        Logger.log(Log.WARN, "Error loading Facebook Ad")
    }.getOrNull()

    /**
     * Lets the app build its own view for a loaded native ad; the returned view is added to the
     * container filling it.
     */
    public interface Delegate {
        public fun customViewForRendering(container: ViewGroup, nativeAd: NativeAd): View
    }

    public companion object {
        public const val FACEBOOK: String = "facebook"
        /**
         * Volatile so a delegate set on one thread is seen by renders on another; null means the
         * stock NativeAdView is used.
         */
        @Volatile
        public var delegate: Delegate? = null

        /**
         * A collection of placementIds that have requested legacy banner sizes (320x50).
         *
         * *This property will be removed in future releases*
         *
         * ## Kotlin ##
         * ```
         * FANAdRenderer.legacyBannerPlacementIds = arrayOf("myplacementid_1", "myplacementid_2").toList()
         * ```
         **/
        @Deprecated("Will be removed in a future release")
        public var legacyBannerPlacementIds: Collection<String> = emptyList()

        /**
         * Example: height 50 with the placement listed in legacyBannerPlacementIds gives
         * BANNER_320_50, otherwise BANNER_HEIGHT_50; height 300 gives null.
         */
        internal val NimbusAd.adSize: AdSize?
            get() = when (height()) {
                50 -> if (isLegacySize) AdSize.BANNER_320_50 else AdSize.BANNER_HEIGHT_50
                90 -> AdSize.BANNER_HEIGHT_90
                250 -> AdSize.RECTANGLE_HEIGHT_250
                else -> null
            }

        /**
         * Matches the exact placementId string; with the default empty list this is always false.
         */
        internal val NimbusAd.isLegacySize: Boolean
            get() = legacyBannerPlacementIds.contains(placementId())
    }
}
