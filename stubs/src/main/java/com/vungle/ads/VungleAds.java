/*
 * Stand-in for the Vungle SDK (com.vungle.ads): initialisation always succeeds, on the main looper; the bidding
 * token is made from the app id and the app's package name.
 */
package com.vungle.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VungleAds {
    private static String s_appId;

    public static void init(Context context, String appId, InitializationListener listener) {
        s_appId = appId;
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    public static boolean isInitialized() {
        return s_appId != null;
    }

    public static String getBiddingToken(Context context) {
        return "vungle:" + s_appId + ":" + context.getPackageName();
    }

    public static String biddingToken(Context context) {
        return getBiddingToken(context);
    }

    public static String getSdkVersion() {
        return "0.0.0";
    }
}
