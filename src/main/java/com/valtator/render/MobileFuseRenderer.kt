/*
 * Loads MobileFuse bid responses either as an inline banner added to a caller's container or as a
 * full-screen interstitial or rewarded ad. Each path builds the SDK ad from the ad's placementId,
 * mutes it, sets a controller as its listener and starts loading from the bid markup. Inline
 * failures are reported through listener.onError, while blocking failures are logged and return
 * null.
 */
package com.valtator.render

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.internal.Component
import com.valtator.internal.Logger
import com.valtator.request.internal.RenderType.Native
import com.valtator.request.internal.RenderType.Rewarded
import com.valtator.request.internal.RenderType.Static
import com.valtator.request.internal.RenderType.Video
import com.mobilefuse.sdk.MobileFuseBannerAd
import com.mobilefuse.sdk.MobileFuseInterstitialAd
import com.mobilefuse.sdk.MobileFuseRewardedAd

/**
 * Default Renderer for MobileFuse ads.
 */
public object MobileFuseRenderer : Renderer, Renderer.Blocking {
    public const val mobileFuse: String = "mobilefusesdk"
    public class Factory : Component {
        override fun install() {
            Renderer.BLOCKING[mobileFuse] = MobileFuseRenderer
            Renderer.INLINE[mobileFuse] = MobileFuseRenderer
        }
    }

    override fun <T> render(ad: NimbusAd, container: ViewGroup, listener: T) where
            T : Renderer.Listener,
            T : NimbusError.Listener {
        runCatching {
            // placementId()!! throws when the id is null, and runCatching turns that into an
            // onError call. Every inline ad is a banner, whatever its type or is_rewarded flag.
            val banner = MobileFuseBannerAd(container.context, ad.placementId()!!, ad.bannerAdSize)
            banner.setMuted(true)

            val adController = MobileFuseBannerAdController(ad, banner)
            banner.setListener(adController)
            // Loading starts before the banner is attached and before onAdRendered, with the
            // controller already set as its listener.
            banner.loadAdFromBiddingToken(ad.markup())
            container.addView(banner)
            listener.onAdRendered(adController)
        }.onFailure {
            listener.onError(renderError(ad.placementId(), it))
        }
    }

    override fun render(ad: NimbusAd, context: Context): BaseMobileFuseAdController? = runCatching {
        val type = if (ad.renderInfo()["is_rewarded"].toBoolean()) Rewarded
        else when (ad.type()) {
            "static" -> Static
            "video" -> Video
            "native" -> Native
            else -> Static
        }
        // Only a true is_rewarded flag selects the rewarded ad; static, video, native and unknown
        // types all become interstitials.
        when (type) {
            Rewarded -> {
                val rewardedAd = MobileFuseRewardedAd(context, ad.placementId()!!)
                rewardedAd.setMuted(true)
                val adController = MobileFuseRewardedAdController(ad, rewardedAd)
                rewardedAd.setListener(adController)
                rewardedAd.loadAdFromBiddingToken(ad.markup())
                adController
            }
            else -> {
                val interstitialAd = MobileFuseInterstitialAd(context, ad.placementId()!!)
                interstitialAd.setMuted(true)
                val adController = MobileFuseInterstitialAdController(ad, interstitialAd)
                interstitialAd.setListener(adController)
                interstitialAd.loadAdFromBiddingToken(ad.markup())
                adController
            }
        }
    }.getOrElse { e ->
        Logger.log(Log.WARN, "Error loading Mobile Fuse Ad: ${e.localizedMessage}")
        // A null placementId or any SDK exception ends up here: the message is logged as a warning
        // and the caller gets null instead of a controller.
        null
    }
}
