/*
 * Wraps a Google Mobile Ads AdView as a banner for the base banner wrapper. createNetworkAd builds
 * the view with the standard BANNER size, the placement id and a listener. loadNetworkAd then
 * requests an ad on that view. The inner listener turns SDK events into the base class callbacks
 * for clicks, load failures and fills. All of these share the adView field, so createNetworkAd
 * must run before loadNetworkAd, or the load is reported as failed.
 */
package com.talreria.sdk.ad.platform.admob;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.banner.AdBannerWrapBase;

public class BannerAd extends AdBannerWrapBase {

    private AdView adView;

    @Override
    public void initSdk(String appId , String appKey , AdCallback callback) {
        this.getContext();
        // Initialization only checks readiness: the callback gets onComplete or onFailed depending
        // on the adapter state that SdkIniter finds.
        SdkIniter.callInitCallback(callback);
    }

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {
        adView = new AdView(this.getActivity());
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(this.getPlacementId());
        adView.setAdListener(new BannerListener());
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Guards against a load before createNetworkAd has run, reporting a failure through the
        // base class instead of throwing.
        if (adView == null) {
            callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), true);
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @Override
    public View getAdView() throws Exception {
        return adView;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        // The null check allows onDestroy after a failed or skipped createNetworkAd; base teardown
        // runs first.
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Non-static, so the SDK events can reach the wrapper's callback and logging methods.
     */
    class BannerListener extends AdListener {
        @Override
        public void onAdClicked() {
            super.onAdClicked();
            callbackAdClicked(null);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            // Closing is only logged and raises no callback.
            logD(StringFog.a(new byte[]{}, new byte[]{}));
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            // The failure text is built from the SDK error code and message.
            callbackAdRequestOrLoadFailed(null,
                    String.format(StringFog.a(new byte[]{}, new byte[]{}), loadAdError.getCode(), loadAdError.getMessage()), true);
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            // A successful load is reported to the base as both fill and load success.
            callbackThirdAdFillAndLoadSuccess(null);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    }
}
