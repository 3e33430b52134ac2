/*
 * Stand-in for the AppLovin ad SDK (com.applovin): a plain replacement of the outside ad service with only
 * the members that the plug-in calls.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
