/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.api): a plain replacement of the outside ad
 * service with only the members that the plug-in calls. A load with a non-empty placement id calls back loaded (an empty one
 * calls back an error); show calls back showed, then dismissed. Callbacks arrive on the main looper.
 */
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public class PAGInterstitialAd {
    private static final Handler s_mainHandler = new Handler(Looper.getMainLooper());
    private PAGInterstitialAdInteractionListener m_listener;

    public static void loadAd(String placementId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        PAGSdk.load(placementId, () -> listener.onAdLoaded(new PAGInterstitialAd()), listener::onError);
    }

    public void setAdInteractionListener(PAGInterstitialAdInteractionListener listener) {
        m_listener = listener;
    }

    public void show(Activity activity) {
        s_mainHandler.post(() -> {
            m_listener.onAdShowed();
            m_listener.onAdDismissed();
        });
    }
}
