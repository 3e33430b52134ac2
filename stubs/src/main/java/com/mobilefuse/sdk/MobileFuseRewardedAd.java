/*
 * Stand-in for the MobileFuse ad SDK (com.mobilefuse.sdk): a rewarded ad (see MobileFuseFullscreenAd).
 */
package com.mobilefuse.sdk;

import android.content.Context;

public class MobileFuseRewardedAd extends MobileFuseFullscreenAd {
    private Listener m_listener;

    public interface Listener extends BaseAdListener {
        void onUserEarnedReward();
        void onAdClosed();
    }

    public MobileFuseRewardedAd(Context context, String placementId) {
        super(placementId);
    }

    public void setListener(Listener listener) {
        m_listener = listener;
    }

    @Override
    BaseAdListener listener() {
        return m_listener;
    }

    @Override
    void onShown() {
        m_listener.onUserEarnedReward();
        m_listener.onAdClosed();
    }
}
