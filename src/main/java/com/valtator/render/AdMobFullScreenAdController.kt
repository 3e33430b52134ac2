package com.valtator.render

import android.app.Activity
import com.valtator.NimbusAd
import com.valtator.NimbusError
import com.valtator.internal.Platform
import com.valtator.render.internal.trackEvent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * A [AdController] for full-screen adMob ads. This controller can be obtained using the [AdMobRenderer]
 * blocking renderer.
 *
 * The full-screen ad is shown once it has been loaded and [start] has been called.
 *
 * @param Ad RewardedAd or InterstitialAd
 * @param ad The [NimbusAd] which was rendered
 */
public class AdMobFullScreenAdController<Ad: Any>(public val ad: NimbusAd) : AdController(), OnUserEarnedRewardListener {
    init {
        // The ad is not shown on load until start() has been called.
        started = false
    }

    internal val fullScreenContentCallback = object: FullScreenContentCallback() {
        override fun onAdImpression() {
            ad.trackEvent(AdEvent.IMPRESSION)
            dispatchAdEvent(AdEvent.IMPRESSION)
        }

        override fun onAdClicked() {
            ad.trackEvent(AdEvent.CLICKED)
            dispatchAdEvent(AdEvent.CLICKED)
        }

        // Dismissal ends the controller's life; no further events are expected after it.
        override fun onAdDismissedFullScreenContent() = destroy()
        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "Error showing ad - $error", null))
            destroy()
        }
    }

    /**
     * Property containing the underlying AdMob ad. This value is set automatically by the [AdMobRenderer] blocking
     * renderer. This value is expected to be a [InterstitialAd] or [RewardedAd].
     */
    public var rewardedAd: Ad? = null
        set(value) {
            field = value
            // The shared callback routes impressions, clicks, dismissal and show failures here. A
            // value of any other type is stored without a callback.
            when (value) {
                is RewardedAd -> value.fullScreenContentCallback = fullScreenContentCallback
                is InterstitialAd -> value.fullScreenContentCallback = fullScreenContentCallback
            }
        }

    public override fun start() {
        started = true
        // start() and onAdLoaded() each show the ad if the other already happened, so either order
        // works. If start() comes before the load, onAdLoaded() shows it.
        if (state == AdState.READY) showAd()
    }

    public fun showAd() {
        (Platform.currentActivity.get() as? Activity)?.let {
            // Nothing is shown without a current Activity or a loaded ad. RewardedAd gets this
            // controller so that rewards reach onUserEarnedReward.
            when (val ad = rewardedAd) {
                is RewardedAd -> ad.show(it, this)
                is InterstitialAd -> ad.show(it)
            }
        }
    }

    public override fun destroy() {
        // No view is held here, so only DESTROYED is dispatched.
        if (state == AdState.DESTROYED) return
        dispatchAdEvent(AdEvent.DESTROYED)
    }

    public fun onAdLoaded(ad: Ad) {
        // The ad is stored before LOADED is dispatched, so a listener that calls start() on LOADED
        // can show it.
        rewardedAd = ad
        dispatchAdEvent(AdEvent.LOADED)
        if(started) showAd()
    }

    public fun onAdFailedToLoad(error: LoadAdError) {
        dispatchError(NimbusError(NimbusError.ErrorType.CONTROLLER_ERROR, "Error loading ad - $error", null))
        destroy()
    }

    override fun onUserEarnedReward(reward: RewardItem) {
        // An earned reward is reported as COMPLETED.
        ad.trackEvent(AdEvent.COMPLETED)
        dispatchAdEvent(AdEvent.COMPLETED)
    }
}
