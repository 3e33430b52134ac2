/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): rewarded ad events.
 */
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.RewardEvent;

public interface RewardedCallback extends AdCallback {
    void onAdDismiss(DismissEvent dismissEvent);

    void onRewardEarned(RewardEvent rewardEvent);
}
