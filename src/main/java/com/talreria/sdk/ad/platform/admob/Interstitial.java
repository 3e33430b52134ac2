/*
 * Adapts an AdMob interstitial to the SDK's interstitial wrapper. loadNetworkAd starts an
 * asynchronous InterstitialAd.load. Its LoadCallback stores the ad and sets loaded, or clears both
 * and reports a failure. showNetworkAd attaches a full-screen callback that maps click,
 * impression, dismissal and show failure to wrapper callbacks, then shows the ad and clears
 * loaded. So realIsReady is true only between a successful load and the next show.
 */
package com.talreria.sdk.ad.platform.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;

public class Interstitial extends AdInterstitialWrapBase{

    private boolean loaded;
    private InterstitialAd interstitialAd;

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public void initSdk(String appId, String appKey, AdCallback callback) {
        this.getContext();
        // Initialization only hands the callback to SdkIniter; this class sets up nothing else.
        SdkIniter.callInitCallback(callback);
    }

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {
        //nothing to do
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // A new request with default settings is built for every load.
        AdRequest adRequest = new AdRequest.Builder().build();
        String placementId = getPlacementId();
        logD(StringFog.a(new byte[]{}, new byte[]{}) + placementId);
        InterstitialAd.load(this.getContext(), placementId, adRequest, new LoadCallback());
    }

    class LoadCallback extends InterstitialAdLoadCallback {
        @Override
        public void onAdLoaded(InterstitialAd ad) {
            logD(StringFog.a(new byte[]{}, new byte[]{}));
            // The flag is set here, in the asynchronous callback, so realIsReady stays false until
            // AdMob answers.
            loaded = true;
            interstitialAd = ad;
            callbackThirdAdFillAndLoadSuccess(null);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            loaded = false;
            interstitialAd = null;
            // The failure text is formatted from the AdMob error code and message, and the final
            // true is passed through to the wrapper.
            callbackAdRequestOrLoadFailed(null, String.format(StringFog.a(new byte[]{}, new byte[]{}), loadAdError.getCode(), loadAdError.getMessage()), true);
        }
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        Activity activity = this.getActivity();
        if (activity == null) {
            // Without an Activity, an exposure failure is reported and nothing is shown.
            callbackAdExposureFailed(StringFog.a(new byte[]{}, new byte[]{}));
            return;
        }
        // With no stored ad the method returns without raising any callback.
        if (interstitialAd == null) {
            return;
        }
        interstitialAd.setFullScreenContentCallback(new ContentCallback() {

            @Override
            public void onClicked() {
                callbackAdClicked(null);

            }

            @Override
            public void onImpression() {
                callbackAdExposure(null);
            }

            @Override
            public void onDismissedFullScreenContent() {
                callbackAdClose(null);
            }
            @Override
            public void onFailedToShowFullScreenContent(AdError adError) {
                callbackAdExposureFailed(String.format(StringFog.a(new byte[]{}, new byte[]{}), adError.getCode(), adError.getMessage()));
            }

            @Override
            public void onShowedFullScreenContent() {

            }
        });
        interstitialAd.show(activity);
        // Reset right after show, so realIsReady is false until another load succeeds, even though
        // the ad reference is kept.
        loaded = false;
    }

    @Override
    public boolean realIsReady() {
        return loaded;
    }

}
