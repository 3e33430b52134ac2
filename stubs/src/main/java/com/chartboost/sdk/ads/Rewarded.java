/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): a rewarded ad; after its impression it earns the reward,
 * then is dismissed (see FullscreenAd).
 */
package com.chartboost.sdk.ads;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.RewardEvent;

public class Rewarded extends FullscreenAd {
    private final RewardedCallback m_callback;

    public Rewarded(String location, RewardedCallback callback, Mediation mediation) {
        super(location, callback);
        m_callback = callback;
    }

    @Override
    void onShown() {
        m_callback.onRewardEarned(new RewardEvent(this));
        m_callback.onAdDismiss(new DismissEvent(this));
    }
}
