/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): a native ad; it holds no assets. A load with a
 * non-empty placement id calls back loaded (an empty one calls back an error), on the main looper; a destroyed ad
 * sends nothing.
 */
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag { ALL }

    private final AdLoad<NativeAdListener> m_load;

    NativeAdBase(String placementId) {
        m_load = new AdLoad<>(placementId);
    }

    @Override
    public String getPlacementId() {
        return m_load.m_placementId;
    }

    public boolean isAdLoaded() {
        return m_load.m_loaded;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        m_load.load(this, config.m_listener, null);
    }

    @Override
    public void destroy() {
        m_load.destroy();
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
