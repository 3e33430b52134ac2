/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): an interstitial. A load with a non-empty ad unit id
 * calls back loaded (an empty one calls back failed); show calls back shown, impression, then dismissed. Callbacks
 * arrive on the main looper. No paid events are sent.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    protected InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        load(adUnitId, callback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        present(() -> { });
    }
}
