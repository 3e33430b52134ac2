/*
 * Stand-in for the repackaged UT ads SDK (com.apd.sdk.tick.ut): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.apd.sdk.tick.ut.show;

import android.content.Context;

import com.apd.sdk.tick.ut.show.ads.IUnityAdsInitializationListener;
import com.apd.sdk.tick.ut.show.ads.UnityAds;

public final class UTSdk {
    private UTSdk() {
    }

    public static void init(Context context, String placementId, String appId, String gameId, int version,
                            String key, String secret, String channel, IUnityAdsInitializationListener listener) {
        UnityAds.MAIN.post(() -> {
            if (gameId == null || gameId.isEmpty()) {
                listener.onInitFailed(gameId, "empty game id");
            } else {
                listener.onInitialized();
            }
        });
    }
}
