/*
 * Controllers for MobileFuse banner, interstitial and rewarded ads, each handing its MobileFuse ad
 * to the base class as mutableAd. The banner controller is also the ad's view, and it detaches
 * that view from its parent on destroy. Full-screen controllers need both a load and a start
 * before showAd runs: whichever of onAdLoaded and start comes second triggers it. Closing a
 * full-screen ad destroys its controller.
 */
package com.valtator.render

import android.view.ViewGroup
import com.valtator.NimbusAd
import com.valtator.render.internal.trackEvent
import com.mobilefuse.sdk.MobileFuseBannerAd
import com.mobilefuse.sdk.MobileFuseInterstitialAd
import com.mobilefuse.sdk.MobileFuseRewardedAd
import com.mobilefuse.sdk.internal.mute.MutableAd

/** MobileFuse banner size from the ad height: 50, 90 and 250 have their own sizes, any other height is 320x50. */
public val NimbusAd.bannerAdSize: MobileFuseBannerAd.AdSize
    get() = when (height()) {
        // A height of 50, or any height not listed here, falls to the else branch.
        90 -> MobileFuseBannerAd.AdSize.BANNER_728x90
        250 -> MobileFuseBannerAd.AdSize.BANNER_300x250
        else -> MobileFuseBannerAd.AdSize.BANNER_320x50
    }

public class MobileFuseBannerAdController(ad: NimbusAd, public val bannerAd: MobileFuseBannerAd) :
    BaseMobileFuseAdController(ad) {
    override val mutableAd: MutableAd get() = bannerAd
    override val view: MobileFuseBannerAd get() = bannerAd

    override fun destroy() {
        // If the state is already DESTROYED, nothing is dispatched and the view is left where it
        // is.
        if (state == AdState.DESTROYED) return
        dispatchAdEvent(AdEvent.DESTROYED)
        (bannerAd.parent as? ViewGroup)?.removeView(bannerAd)
    }
}

/** Full-screen MobileFuse ads are shown once they have loaded and [start] has been called. */
public sealed class MobileFuseFullscreenAdController(ad: NimbusAd) : BaseMobileFuseAdController(ad) {
    /**
     * Full-screen ads wait for an explicit start rather than showing as soon as they load.
     */
    init {
        started = false
    }

    protected abstract fun showAd()

    override fun start() {
        started = true
        if (state == AdState.READY) showAd()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        if (started) showAd()
    }

    public fun onAdClosed(): Unit = destroy()

    override fun destroy() {
        if (state != AdState.DESTROYED) dispatchAdEvent(AdEvent.DESTROYED)
    }
}

public class MobileFuseInterstitialAdController(ad: NimbusAd, public val interstitialAd: MobileFuseInterstitialAd) :
    MobileFuseFullscreenAdController(ad), MobileFuseInterstitialAd.Listener {
    override val mutableAd: MutableAd get() = interstitialAd
    override fun showAd(): Unit = interstitialAd.showAd()
}

public class MobileFuseRewardedAdController(ad: NimbusAd, public val rewardedAd: MobileFuseRewardedAd) :
    MobileFuseFullscreenAdController(ad), MobileFuseRewardedAd.Listener {
    override val mutableAd: MutableAd get() = rewardedAd
    override fun showAd(): Unit = rewardedAd.showAd()

    /**
     * The reward is recorded twice: it is tracked on the NimbusAd and dispatched to listeners as
     * COMPLETED.
     */
    override fun onUserEarnedReward() {
        nimbusAd.trackEvent(AdEvent.COMPLETED)
        dispatchAdEvent(AdEvent.COMPLETED)
    }
}
