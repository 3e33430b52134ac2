/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): a load with a non-empty ad space id calls back loaded (an empty one
 * calls back failed), on the main looper.
 */
package com.smaato.sdk.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.smaato.sdk.core.ad.AdRequestParams;

public class Interstitial {
    public static void loadAd(String adSpaceId, EventListener listener) {
        loadAd(adSpaceId, listener, null);
    }

    public static void loadAd(String adSpaceId, EventListener listener, AdRequestParams adRequestParams) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adSpaceId == null || adSpaceId.isEmpty()) {
                listener.onAdFailedToLoad(new InterstitialRequestError(InterstitialError.INVALID_REQUEST));
            } else {
                listener.onAdLoaded(new InterstitialAd(adSpaceId, listener));
            }
        });
    }
}
