/*
 * Stand-in for the AT ads SDK (com.anythink): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.anythink.core.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public final class ATSDK {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());
    static boolean debug;

    private ATSDK() {
    }

    public static void setNetworkLogDebug(boolean enabled) {
        debug = enabled;
    }

    public static void init(Context context, String appId, String appKey, Map<String, Object> options,
                            ATSDKInitListener listener) {
        MAIN.post(() -> {
            if (appId == null || appId.isEmpty()) {
                listener.onFail("empty app id");
            } else {
                listener.onSuccess();
            }
        });
    }

    /** Posts to the main looper: loaded when the placement id is set, else failed. */
    public static void load(String placementId, Runnable loaded, java.util.function.Consumer<AdError> failed) {
        MAIN.post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                failed.accept(new AdError("-1", "empty placement id"));
            } else {
                loaded.run();
            }
        });
    }
}
