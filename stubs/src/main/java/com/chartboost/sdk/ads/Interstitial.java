/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): an interstitial; after its impression it is dismissed
 * (see FullscreenAd).
 */
package com.chartboost.sdk.ads;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.DismissEvent;

public class Interstitial extends FullscreenAd {
    private final InterstitialCallback m_callback;

    public Interstitial(String location, InterstitialCallback callback, Mediation mediation) {
        super(location, callback);
        m_callback = callback;
    }

    @Override
    void onShown() {
        m_callback.onAdDismiss(new DismissEvent(this));
    }
}
