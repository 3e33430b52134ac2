/*
 * Stand-in for the Vungle SDK (com.vungle.ads): rewarded ad events.
 */
package com.vungle.ads;

public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
