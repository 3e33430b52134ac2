/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): a rewarded video. A load with a non-empty placement id
 * calls back loaded (an empty one calls back an error); show calls back impression, completed, then closed.
 * Callbacks arrive on the main looper; a destroyed ad sends none.
 */
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd implements FullScreenAd {
    private final AdLoad<RewardedVideoAdListener> m_load;

    public RewardedVideoAd(Context context, String placementId) {
        m_load = new AdLoad<>(placementId);
    }

    @Override
    public String getPlacementId() {
        return m_load.m_placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        m_load.load(this, config.m_listener, null);
    }

    @Override
    public boolean show() {
        return m_load.show(listener -> {
            listener.onLoggingImpression(this);
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        });
    }

    @Override
    public void destroy() {
        m_load.destroy();
    }

    public static class RewardedVideoAdLoadConfigBuilder {
        private RewardedVideoAdListener m_listener;

        public RewardedVideoAdLoadConfigBuilder withAdListener(RewardedVideoAdListener listener) {
            m_listener = listener;
            return this;
        }

        public RewardedVideoAdLoadConfigBuilder withBid(String bid) {
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return new RewardedVideoLoadAdConfig(m_listener);
        }
    }

    public static class RewardedVideoLoadAdConfig {
        private final RewardedVideoAdListener m_listener;

        RewardedVideoLoadAdConfig(RewardedVideoAdListener listener) {
            m_listener = listener;
        }
    }
}
