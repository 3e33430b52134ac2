/*
 * Stand-in for the MobileFuse ad SDK (com.mobilefuse.sdk): an interstitial ad (see MobileFuseFullscreenAd).
 */
package com.mobilefuse.sdk;

import android.content.Context;

public class MobileFuseInterstitialAd extends MobileFuseFullscreenAd {
    private Listener m_listener;

    public interface Listener extends BaseAdListener {
        void onAdClosed();
    }

    public MobileFuseInterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setListener(Listener listener) {
        m_listener = listener;
    }

    @Override
    BaseAdListener listener() {
        return m_listener;
    }

    @Override
    void onShown() {
        m_listener.onAdClosed();
    }
}
