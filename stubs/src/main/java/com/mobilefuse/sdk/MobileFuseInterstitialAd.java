/*
 * Stand-in for the MobileFuse ad SDK (com.mobilefuse.sdk): an interstitial ad (see MobileFuseFullscreenAd).
 */
package com.mobilefuse.sdk;

import android.content.Context;

public class MobileFuseInterstitialAd extends MobileFuseFullscreenAd<MobileFuseInterstitialAd.Listener> {
    public interface Listener extends BaseAdListener {
        void onAdClosed();
    }

    public MobileFuseInterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void onShown() {
        listener().onAdClosed();
    }
}
