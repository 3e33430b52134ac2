/*
 * Stand-in for the Vungle SDK (com.vungle.ads): a full-screen ad. play calls back start, impression, the reward
 * (rewarded ads), then end, on the main looper.
 */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class BaseFullscreenAd extends BaseAd {
    BaseFullscreenAd(String placementId) {
        super(placementId);
    }

    public void play(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> {
            BaseAdListener listener = m_adListener;
            if (listener == null) {
                return;
            }
            listener.onAdStart(this);
            listener.onAdImpression(this);
            if (this instanceof RewardedAd && listener instanceof RewardedAdListener) {
                ((RewardedAdListener) listener).onAdRewarded(this);
            }
            listener.onAdEnd(this);
        });
    }
}
