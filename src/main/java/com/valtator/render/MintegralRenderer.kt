/*
 * Shows Mintegral bid responses either inside a caller's container or as full-screen ads. Each
 * render call first picks a render type, and the is_rewarded flag in renderInfo takes priority
 * over ad.type(). It then builds the matching Mintegral handler from the placement and adUnitId
 * entries, sets an ad controller as its listener and hands that controller back. Only after that
 * is the bid markup loaded, on the main dispatcher of nimbusScope.
 */
package com.valtator.render

import android.content.Context
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.core.view.children
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.internal.Component
import com.valtator.internal.nimbusScope
import com.valtator.request.internal.RenderType.Native
import com.valtator.request.internal.RenderType.Rewarded
import com.valtator.request.internal.RenderType.Static
import com.valtator.request.internal.RenderType.Video
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.out.Campaign
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.MBBidNativeHandler
import com.mbridge.msdk.out.MBBidRewardVideoHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Renderer for Mintegral ads.
 */
public object MintegralRenderer : Renderer, Renderer.Blocking {
    /**
     * Supplies the layout for inline native ads; returning null means no custom view is added for
     * that campaign.
     */
    public interface Delegate {
        public fun customViewForRendering(container: ViewGroup, campaign: Campaign): ViewGroup?
    }

    public const val mintegral = "mintegral"
    /**
     * Installing this component puts the same MintegralRenderer object in both the inline and
     * blocking registries under the mintegral key.
     */
    public class Factory: Component {
        override fun install() {
            Renderer.INLINE[mintegral] = MintegralRenderer
            Renderer.BLOCKING[mintegral] = MintegralRenderer
        }
    }

    @JvmField
    public var delegate: Delegate? = null

    override fun <T> render(ad: NimbusAd, container: ViewGroup, listener: T) where
            T : Renderer.Listener,
            T : NimbusError.Listener {
        // Failures while building or wiring views go to listener.onError; exceptions thrown later
        // inside the launched load coroutines are not caught by this block.
        runCatching {
            // is_rewarded is read as text, so only "true" in any letter case selects Rewarded, and
            // a missing key gives false. Unknown types fall back to Static, so type "banner" with
            // no flag renders as a banner.
            val type = if (ad.renderInfo()["is_rewarded"].toBoolean()) Rewarded
                else when (ad.type()) {
                    "static" -> Static
                    "video" -> Video
                    "native" -> Native
                    else -> Static
                }

            when (type) {
                Static, Video, Rewarded -> {
                    val adView = MBBannerView(container.context)
                    adView.setRefreshTime(0)
                    val adController = BannerAdController(ad, adView)
                    adView.init(
                        ad.bannerSize,
                        ad.renderInfo()["placement"],
                        ad.renderInfo()["adUnitId"]
                    )
                    adView.setBannerAdListener(adController)
                    // The view is attached and onAdRendered is called before loading starts, so
                    // the listener gets a wired controller whose creative has not loaded yet.
                    container.addView(adView, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                    listener.onAdRendered(adController)

                    nimbusScope.launch(Dispatchers.Main) {
                        adView.loadFromBid(ad.markup())
                    }
                }
                Native -> {
                    val nativeHandler = MBBidNativeHandler(
                        MBBidNativeHandler.getNativeProperties(ad.renderInfo()["placement"], ad.renderInfo()["adUnitId"]),
                        container.context
                    )
                    // Each campaign the controller receives becomes a ViewBinder that returns
                    // false when there is no delegate or the delegate returns null.
                    val adController = NativeAdController(ad, nativeHandler) { campaign ->
                        NativeAdController.ViewBinder {
                            when (val view = delegate?.customViewForRendering(container, campaign)) {
                                null -> false
                                else -> {
                                    container.addView(view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
                                    // The custom view and its direct children are registered for
                                    // this.campaign; if adHandler is null, registration is skipped
                                    // but the binder still returns true.
                                    adHandler?.registerView(view, view.children.toList(), this.campaign)
                                    true
                                }
                            }
                        }
                    }

                    nativeHandler.setAdListener(adController)
                    listener.onAdRendered(adController)

                    nimbusScope.launch(Dispatchers.Main) {
                        nativeHandler.bidLoad(ad.markup())
                    }
                }
            }
        }.onFailure {
            listener.onError(renderError(ad.placementId(), it))
        }
    }

    /**
     * There is no failure handling here, so construction errors reach the caller. Native is
     * handled like Static and Video as an interstitial, and only is_rewarded picks the rewarded
     * handler.
     */
    override fun render(ad: NimbusAd, context: Context): AdController? {
        val type = if (ad.renderInfo()["is_rewarded"].toBoolean()) Rewarded
        else when (ad.type()) {
            "static" -> Static
            "video" -> Video
            "native" -> Native
            else -> Static
        }


        return when (type) {
            Static, Video, Native -> {
                val interstitialAd = MBBidNewInterstitialHandler(
                    context,
                    ad.renderInfo()["placement"],
                    ad.renderInfo()["adUnitId"],
                )
                val adController = InterstitialAdController(ad, interstitialAd)
                interstitialAd.setInterstitialVideoListener(adController)
                interstitialAd.playVideoMute(1)

                nimbusScope.launch(Dispatchers.Main) {
                    interstitialAd.loadFromBid(ad.markup())
                }

                adController
            }

            Rewarded -> {
                val rewardedHandler = MBBidRewardVideoHandler(
                    context,
                    ad.renderInfo()["placement"],
                    ad.renderInfo()["adUnitId"],
                )
                val adController = RewardedAdController(ad, rewardedHandler)
                rewardedHandler.playVideoMute(1)
                rewardedHandler.setRewardVideoListener(adController)

                nimbusScope.launch(Dispatchers.Main) {
                    rewardedHandler.loadFromBid(ad.markup())
                }

                adController
            }
        }
    }
}
