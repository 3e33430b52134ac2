/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): a loaded interstitial; show calls back opened, impression, then
 * closed, on the main looper.
 */
package com.smaato.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final String m_adSpaceId;
    private final EventListener m_listener;

    InterstitialAd(String adSpaceId, EventListener listener) {
        m_adSpaceId = adSpaceId;
        m_listener = listener;
    }

    public String getAdSpaceId() {
        return m_adSpaceId;
    }

    public void showAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            m_listener.onAdOpened(this);
            m_listener.onAdImpression(this);
            m_listener.onAdClosed(this);
        });
    }
}
