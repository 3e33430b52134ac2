package com.talreria.sdk.ad.base;

import com.talreria.sdk.ad.APADIntegrationHandler;

public interface AdEventListener {
    void onAdLoaded(APADIntegrationHandler handler);

    void onAdLoadFailed(APADIntegrationHandler handler, String error);

    void onAdClicked(APADIntegrationHandler handler);

    void onAdRewarded(APADIntegrationHandler handler);

    void onAdExposed(APADIntegrationHandler handler);

    void onAdSkipped(APADIntegrationHandler handler);

    void onAdCompleted(APADIntegrationHandler handler);

    void onAdClosed(APADIntegrationHandler handler);

    void onAdShowFailed(APADIntegrationHandler handler, String error);

    void onAdShown();

    void onAdDestroyed(APADIntegrationHandler handler);

    // WrapADBase's events, handed to the names above in the roles that the first commit's ad classes
    // (APAdRewardVideo, APAdSplash, APAdNative) give them by their bodies: onAdLoaded = object constructed
    // (they start the load there), onAdClicked = loaded, onAdClosed = filled, onAdRewarded = exposure
    // (present success), onAdExposed = click, onAdShown() = closed, onAdSkipped / onAdCompleted = landing
    // page opened / closed, onAdDestroyed = application to background.
    default void onConstructObjectComplete(APADIntegrationHandler handler) {
        onAdLoaded(handler);
    }

    default void onAdLoadSuccess(APADIntegrationHandler handler) {
        onAdClicked(handler);
    }

    default void onAdFill(APADIntegrationHandler handler) {
        onAdClosed(handler);
    }

    default void onAdRequestOrLoadFailed(APADIntegrationHandler handler, String error) {
        onAdLoadFailed(handler, error);
    }

    default void onAdExposure(APADIntegrationHandler handler) {
        onAdRewarded(handler);
    }

    default void onAdExposureFailed(APADIntegrationHandler handler, String error) {
        onAdShowFailed(handler, error);
    }

    default void onAdClose() {
        onAdShown();
    }

    default void onAdOpenLandingPage(APADIntegrationHandler handler) {
        onAdSkipped(handler);
    }

    default void onAdCloseLandingPage(APADIntegrationHandler handler) {
        onAdCompleted(handler);
    }

    default void onApplicationWillEnterBackground(APADIntegrationHandler handler) {
        onAdDestroyed(handler);
    }
}
