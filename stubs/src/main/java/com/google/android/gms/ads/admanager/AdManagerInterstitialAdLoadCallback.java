/*
 * Stand-in for Google Ad Manager (com.google.android.gms.ads.admanager): the result of an interstitial load.
 */
package com.google.android.gms.ads.admanager;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class AdManagerInterstitialAdLoadCallback extends AdLoadCallback<AdManagerInterstitialAd> {
}
