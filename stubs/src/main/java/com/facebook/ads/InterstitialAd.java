/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): an interstitial. A load with a non-empty placement id
 * calls back loaded (an empty one calls back an error); show calls back displayed, impression, then dismissed.
 * Callbacks arrive on the main looper; a destroyed ad sends none.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements FullScreenAd {
    private final AdLoad<InterstitialAdListener> m_load;

    public InterstitialAd(Context context, String placementId) {
        m_load = new AdLoad<>(placementId);
    }

    @Override
    public String getPlacementId() {
        return m_load.m_placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        m_load.load(this, config.m_listener, null);
    }

    @Override
    public boolean show() {
        return m_load.show(listener -> {
            listener.onInterstitialDisplayed(this);
            listener.onLoggingImpression(this);
            listener.onInterstitialDismissed(this);
        });
    }

    @Override
    public void destroy() {
        m_load.destroy();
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
