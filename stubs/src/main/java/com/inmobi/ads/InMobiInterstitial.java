/*
 * Stand-in for the InMobi SDK (com.inmobi): an interstitial or rewarded ad. A load with a placement id other than
 * 0 calls back loaded (0 calls back failed); show calls back displayed, impression, the reward, then dismissed.
 * Whether a placement is rewarded is the publisher's setting, which the stand-in lacks, so every show unlocks the
 * reward; an interstitial's listener ignores it. Callbacks arrive on the main looper.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

public class InMobiInterstitial {
    private final long m_placementId;
    private final InterstitialAdEventListener m_listener;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        m_placementId = placementId;
        m_listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_placementId == 0) {
                m_listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No placement id"));
            } else {
                m_listener.onAdLoadSucceeded(this, new AdMetaInfo());
            }
        });
    }

    public void load(byte[] response) {
        load();
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            m_listener.onAdDisplayed(this, new AdMetaInfo());
            m_listener.onAdImpression(this);
            m_listener.onRewardsUnlocked(this, new HashMap<>());
            m_listener.onAdDismissed(this);
        });
    }
}
