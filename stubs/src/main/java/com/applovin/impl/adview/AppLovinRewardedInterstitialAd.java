/*
 * Stand-in for the AppLovin ad SDK (com.applovin): a plain replacement of the outside ad service with only
 * the members that the plug-in calls.
 * show calls back displayed, then the verified reward, then hidden, on the main looper.
 */
package com.applovin.impl.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;

public class AppLovinRewardedInterstitialAd {
    private AppLovinAdClickListener m_clickListener;
    private AppLovinAdDisplayListener m_displayListener;

    public AppLovinRewardedInterstitialAd(AppLovinSdk sdk) {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        m_clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        m_displayListener = listener;
    }

    public void show(AppLovinAd ad, Context context, AppLovinAdRewardListener rewardListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            m_displayListener.adDisplayed(ad);
            rewardListener.userRewardVerified(ad, new HashMap<>());
            m_displayListener.adHidden(ad);
        });
    }
}
