/*
 * Listener for interstitial ads that maps two sets of event names onto one set of abstract methods
 * an implementer must supply. The onAdVideo* defaults forward to onVideoStart, onVideoSkip and
 * onVideoComplete. The other onAd* defaults each forward to one interstitial method, so an
 * implementer overrides only the abstract methods and receives both call paths through them.
 * Overriding a default cuts that forwarding for that event alone.
 */
package com.talreria.sdk.ad.base.interstitial;

import com.talreria.sdk.ad.APADIntegrationHandler;
import com.talreria.sdk.ad.base.AdEventListener;

public interface InterstitialAdListener2 extends AdEventListener {

    /**
     * 类型为 视频广告 调用
     */
    default void onAdVideoStart() {
        // Callers such as AdInterstitialWrapBase use the onAdVideo* names, and this default makes
        // that path land in onVideoStart.
        onVideoStart();
    }

    /**
     * 类型为 视频广告 调用
     */
    default void onAdVideoSkip() {
        onVideoSkip();
    }

    /**
     * 类型为 视频广告 调用
     */
    default void onAdVideoComplete() {
        onVideoComplete();
    }

    void onVideoStart();

    void onVideoComplete();

    void onVideoSkip();

    /**
     * The handler-taking methods receive the handler passed to their onAd* default unchanged.
     * onDismiss takes none because onAdShown supplies none.
     */
    void onObjectConstructed(APADIntegrationHandler handler);

    void onLoaded(APADIntegrationHandler handler);

    void onLoadFailed(APADIntegrationHandler handler, String err);

    void onRendered(APADIntegrationHandler handler);

    void onPresentSuccess(APADIntegrationHandler handler);

    void onPresentFail(APADIntegrationHandler handler, String err);

    void onClick(APADIntegrationHandler handler);

    void onDismiss();

    void onLandingPresented(APADIntegrationHandler handler);

    void onLandingDismissed(APADIntegrationHandler handler);

    void onApplicationWillEnterBackground(APADIntegrationHandler handler);

    // The base events handed to the interstitial's own names (see AdEventListener for their roles).
    default void onAdLoaded(APADIntegrationHandler handler) {
        onObjectConstructed(handler);
    }

    default void onAdClicked(APADIntegrationHandler handler) {
        onLoaded(handler);
    }

    default void onAdClosed(APADIntegrationHandler handler) {
        onRendered(handler);
    }

    default void onAdLoadFailed(APADIntegrationHandler handler, String error) {
        onLoadFailed(handler, error);
    }

    default void onAdRewarded(APADIntegrationHandler handler) {
        onPresentSuccess(handler);
    }

    default void onAdShowFailed(APADIntegrationHandler handler, String error) {
        onPresentFail(handler, error);
    }

    default void onAdExposed(APADIntegrationHandler handler) {
        onClick(handler);
    }

    default void onAdShown() {
        onDismiss();
    }

    default void onAdSkipped(APADIntegrationHandler handler) {
        onLandingPresented(handler);
    }

    default void onAdCompleted(APADIntegrationHandler handler) {
        onLandingDismissed(handler);
    }

    default void onAdDestroyed(APADIntegrationHandler handler) {
        onApplicationWillEnterBackground(handler);
    }
}
