/*
 * Stand-in for Google Ad Manager (com.google.android.gms.ads.admanager): an interstitial, loaded and shown as the
 * AdMob one (see InterstitialAd).
 */
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdManagerInterstitialAd extends InterstitialAd {
    private AdManagerInterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdManagerAdRequest adRequest, AdManagerInterstitialAdLoadCallback callback) {
        load(adUnitId, callback, AdManagerInterstitialAd::new);
    }
}
