/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): a native ad; it holds no assets. A load with a
 * non-empty placement id calls back loaded (an empty one calls back an error), on the main looper; a destroyed ad
 * sends nothing.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag { ALL }

    private final String m_placementId;
    private NativeAdListener m_listener;
    private boolean m_loaded;

    NativeAdBase(String placementId) {
        m_placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return m_placementId;
    }

    public boolean isAdLoaded() {
        return m_loaded;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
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
    public void destroy() {
        m_listener = null;
        m_loaded = false;
    }

    public static class NativeAdLoadConfigBuilder {
        private NativeAdListener m_listener;

        public NativeAdLoadConfigBuilder withMediaCacheFlag(MediaCacheFlag mediaCacheFlag) {
            return this;
        }

        public NativeAdLoadConfigBuilder withBid(String bid) {
            return this;
        }

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            m_listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(m_listener);
        }
    }

    public static class NativeLoadAdConfig {
        private final NativeAdListener m_listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            m_listener = listener;
        }
    }
}
