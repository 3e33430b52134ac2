/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): a banner is a plain View of the ad size. A load with a
 * non-empty placement id calls back loaded, then impression (an empty one calls back an error), on the main looper;
 * a destroyed banner sends nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final AdLoad<AdListener> m_load;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        m_load = new AdLoad<>(placementId);
        if (adSize != null) {
            float density = getResources().getDisplayMetrics().density;
            setMinimumWidth(Math.max(0, (int) (adSize.width * density)));
            setMinimumHeight((int) (adSize.height * density));
        }
    }

    @Override
    public String getPlacementId() {
        return m_load.m_placementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        m_load.load(this, config.m_listener, listener -> listener.onLoggingImpression(this));
    }

    @Override
    public void destroy() {
        m_load.destroy();
    }

    public static class AdViewLoadConfigBuilder {
        private AdListener m_listener;

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            m_listener = listener;
            return this;
        }

        public AdViewLoadConfigBuilder withBid(String bid) {
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(m_listener);
        }
    }

    public static class AdViewLoadConfig {
        private final AdListener m_listener;

        AdViewLoadConfig(AdListener listener) {
            m_listener = listener;
        }
    }
}
