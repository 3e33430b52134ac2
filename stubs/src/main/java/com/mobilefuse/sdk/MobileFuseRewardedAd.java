/*
 * Stand-in for the MobileFuse ad SDK (com.mobilefuse.sdk): a rewarded ad (see MobileFuseFullscreenAd).
 */
package com.mobilefuse.sdk;

import android.content.Context;

public class MobileFuseRewardedAd extends MobileFuseFullscreenAd<MobileFuseRewardedAd.Listener> {
    public interface Listener extends BaseAdListener {
        void onUserEarnedReward();
        void onAdClosed();
    }

    public MobileFuseRewardedAd(Context context, String placementId) {
        super(placementId);
    }

    @Override
    void onShown() {
        listener().onUserEarnedReward();
        listener().onAdClosed();
    }
}
