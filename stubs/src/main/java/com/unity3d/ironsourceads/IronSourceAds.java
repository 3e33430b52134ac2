/*
 * Stand-in for the ironSource ad SDK (com.ironsource.mediationsdk, com.unity3d.ironsourceads): a plain
 * replacement of the outside ad service with only the members that the plug-in calls. Init calls back success on the main looper (failure for an empty app
 * key).
 */
package com.unity3d.ironsourceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;

public class IronSourceAds {
    public enum AdFormat {
        INTERSTITIAL,
        REWARDED,
        BANNER
    }

    public static void init(Context context, InitRequest request, InitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (request.appKey == null || request.appKey.isEmpty()) {
                listener.onInitFailed(new IronSourceError("No app key"));
            } else {
                listener.onInitSuccess();
            }
        });
    }
}
