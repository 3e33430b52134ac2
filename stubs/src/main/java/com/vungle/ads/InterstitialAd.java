/*
 * Stand-in for the Vungle SDK (com.vungle.ads): an interstitial (see BaseFullscreenAd).
 */
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd extends BaseFullscreenAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(placementId);
    }
}
