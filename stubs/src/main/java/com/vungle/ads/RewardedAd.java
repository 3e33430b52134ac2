/*
 * Stand-in for the Vungle SDK (com.vungle.ads): a rewarded ad (see BaseFullscreenAd).
 */
package com.vungle.ads;

import android.content.Context;

public class RewardedAd extends BaseFullscreenAd {
    public RewardedAd(Context context, String placementId, AdConfig adConfig) {
        super(placementId);
    }
}
