/*
 * Stand-in for the repackaged UT ads SDK (com.apd.sdk.tick.ut): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.apd.sdk.tick.ut.show.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> LOADED = new HashSet<>();

    private UnityAds() {
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        MAIN.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                listener.onLoadFailed(placementId, "empty placement id");
            } else {
                LOADED.add(placementId);
                listener.onLoaded(placementId);
            }
        });
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        MAIN.post(() -> {
            if (!LOADED.remove(placementId)) {
                listener.onShowFailed(placementId, "not loaded");
                return;
            }
            listener.onShowStart(placementId);
            listener.onShowComplete(placementId, true);
        });
    }
}
