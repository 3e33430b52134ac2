/*
 * Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads): a plain replacement of the
 * outside ad service with only the members that the plug-in and its Nimbus extensions call.
 * Fetching with non-empty bid info calls back loaded (empty bid info fails); show calls back opened and
 * impression, then closed. Callbacks arrive on the main looper.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DTBAdInterstitial {
    private final Handler m_mainHandler = new Handler(Looper.getMainLooper());
    private final DTBAdInterstitialListener m_listener;
    private final View m_view;
    private boolean m_loaded;

    public DTBAdInterstitial(Activity activity, DTBAdInterstitialListener listener) {
        m_listener = listener;
        m_view = new View(activity);
    }

    public void fetchAd(String bidInfo) {
        m_mainHandler.post(() -> {
            if (bidInfo == null || bidInfo.isEmpty()) {
                m_listener.onAdFailed(m_view);
                return;
            }
            m_loaded = true;
            m_listener.onAdLoaded(m_view);
        });
    }

    public void show() {
        m_mainHandler.post(() -> {
            if (!m_loaded) {
                return;
            }
            m_loaded = false;
            m_listener.onAdOpen(m_view);
            m_listener.onImpressionFired(m_view);
            m_listener.onAdClosed(m_view);
        });
    }
}
