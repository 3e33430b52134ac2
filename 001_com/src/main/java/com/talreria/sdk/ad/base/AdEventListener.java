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
}
