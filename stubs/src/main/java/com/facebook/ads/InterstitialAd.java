/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): an interstitial. A load with a non-empty placement id
 * calls back loaded (an empty one calls back an error); show calls back displayed, impression, then dismissed.
 * Callbacks arrive on the main looper; a destroyed ad sends none.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements FullScreenAd {
    private final String m_placementId;
    private InterstitialAdListener m_listener;
    private boolean m_loaded;

    public InterstitialAd(Context context, String placementId) {
        m_placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return m_placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        m_listener = config.m_listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_listener == null) {
                return;
            }
            if (m_placementId == null || m_placementId.isEmpty()) {
                m_listener.onError(this, new AdError(1001, "No placement id"));
                return;
            }
            m_loaded = true;
            m_listener.onAdLoaded(this);
        });
    }

    @Override
    public boolean show() {
        if (!m_loaded) {
            return false;
        }
        m_loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            InterstitialAdListener listener = m_listener;
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onLoggingImpression(this);
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        m_listener = null;
        m_loaded = false;
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener m_listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            m_listener = listener;
            return this;
        }

        public InterstitialAdLoadConfigBuilder withBid(String bid) {
            return this;
        }

        public InterstitialAdLoadConfigBuilder withCacheFlags(CacheFlag cacheFlag) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(m_listener);
        }
    }

    public static class InterstitialLoadAdConfig {
        private final InterstitialAdListener m_listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            m_listener = listener;
        }
    }
}
