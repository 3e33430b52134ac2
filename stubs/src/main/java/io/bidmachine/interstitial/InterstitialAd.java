/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): a plain replacement of the outside ad service with
 * only the members that the plug-in calls. A load with a non-empty placement id calls back loaded (an empty one
 * fails); show calls back impression, then closed. Callbacks arrive on the main looper.
 */
package io.bidmachine.interstitial;

import android.content.Context;

import io.bidmachine.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    private InterstitialListener m_listener;

    public InterstitialAd(Context context) {
    }

    public void setListener(InterstitialListener listener) {
        m_listener = listener;
    }

    public void load(InterstitialRequest request) {
        load(request, () -> m_listener.onAdLoaded(this), error -> m_listener.onAdLoadFailed(this, error));
    }

    public void show() {
        show(() -> {
            m_listener.onAdImpression(this);
            m_listener.onAdClosed(this, true);
        }, error -> m_listener.onAdShowFailed(this, error));
    }
}
