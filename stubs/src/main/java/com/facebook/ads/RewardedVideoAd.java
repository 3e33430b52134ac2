/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): a rewarded video. A load with a non-empty placement id
 * calls back loaded (an empty one calls back an error); show calls back impression, completed, then closed.
 * Callbacks arrive on the main looper; a destroyed ad sends none.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardedVideoAd implements FullScreenAd {
    private final String m_placementId;
    private RewardedVideoAdListener m_listener;
    private boolean m_loaded;

    public RewardedVideoAd(Context context, String placementId) {
        m_placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return m_placementId;
    }

    public RewardedVideoAdLoadConfigBuilder buildLoadAdConfig() {
        return new RewardedVideoAdLoadConfigBuilder();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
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
            RewardedVideoAdListener listener = m_listener;
            if (listener != null) {
                listener.onLoggingImpression(this);
                listener.onRewardedVideoCompleted();
                listener.onRewardedVideoClosed();
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        m_listener = null;
        m_loaded = false;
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
