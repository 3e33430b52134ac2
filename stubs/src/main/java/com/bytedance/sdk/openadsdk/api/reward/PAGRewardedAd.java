/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.api): a plain replacement of the outside ad
 * service with only the members that the plug-in calls. A load with a non-empty placement id calls back loaded (an empty one
 * calls back an error); show calls back showed and earned reward, then dismissed. Callbacks arrive on the main looper.
 */
package com.bytedance.sdk.openadsdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGRewardedAd {
    private static final Handler s_mainHandler = new Handler(Looper.getMainLooper());
    private PAGRewardedAdInteractionListener m_listener;

    public static void loadAd(String placementId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        PAGSdk.load(placementId, () -> listener.onAdLoaded(new PAGRewardedAd()), listener::onError);
    }

    public void setAdInteractionListener(PAGRewardedAdInteractionListener listener) {
        m_listener = listener;
    }

    public void show(Activity activity) {
        s_mainHandler.post(() -> {
            m_listener.onAdShowed();
            m_listener.onUserEarnedReward(new PAGRewardItem());
            m_listener.onAdDismissed();
        });
    }
}
