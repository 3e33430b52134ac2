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

    // Events that WrapADBase fires, each handed to the method above that the ad classes give its role.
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
