/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): what the full-screen formats share, SDK-internal. A
 * load with a non-empty ad unit id calls back loaded (an empty one calls back failed); a show calls back shown,
 * impression, the format's own events, then dismissed. Callbacks arrive on the main looper. No paid events are sent.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public abstract class FullScreenAd {
    private FullScreenContentCallback m_callback;

    protected static <T> void load(String adUnitId, AdLoadCallback<T> callback, Supplier<T> ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "No ad unit id"));
            } else {
                callback.onAdLoaded(ad.get());
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        m_callback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return m_callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
    }

    protected void present(Runnable beforeDismiss) {
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = m_callback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            beforeDismiss.run();
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
