/*
 * Callbacks for an interstitial ad's lifecycle: load and present results, with an APAdError on
 * failure, plus clicks, dismissal, opening and closing of a landing page, and the app moving to
 * the background. Each callback receives the interstitial concerned.
 */
package com.talreria.sdk.ad.listener;

import com.talreria.sdk.ad.interstitial.APAdInterstitial;
import com.talreria.sdk.core.others.APAdError;

public interface APAdInterstitialListener {
    void onApAdInterstitialLoadSuccess(APAdInterstitial interstitialAd);

    void onApAdInterstitialLoadFail(APAdInterstitial interstitialAd, APAdError error);

    void onApAdInterstitialPresentSuccess(APAdInterstitial interstitialAd);

    void onApAdInterstitialPresentFail(APAdInterstitial interstitialAd, APAdError error);

    void onApAdInterstitialClick(APAdInterstitial interstitialAd);

    void onAPAdInterstitialDismiss(APAdInterstitial interstitialAd);

    void onApAdInterstitialDidPresentLanding(APAdInterstitial interstitialAd);

    void onApAdInterstitialDidDismissLanding(APAdInterstitial interstitialAd);

    void onApAdInterstitialApplicationWillEnterBackground(APAdInterstitial interstitialAd);
}
