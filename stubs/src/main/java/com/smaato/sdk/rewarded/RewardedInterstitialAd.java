/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): a loaded rewarded ad; show calls back started, reward, then
 * closed, on the main looper.
 */
package com.smaato.sdk.rewarded;

import android.os.Handler;
import android.os.Looper;

public class RewardedInterstitialAd {
    private final String m_adSpaceId;
    private final EventListener m_listener;

    RewardedInterstitialAd(String adSpaceId, EventListener listener) {
        m_adSpaceId = adSpaceId;
        m_listener = listener;
    }

    public String getAdSpaceId() {
        return m_adSpaceId;
    }

    public void showAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            m_listener.onAdStarted(this);
            m_listener.onAdReward(this);
            m_listener.onAdClosed(this);
        });
    }
}
