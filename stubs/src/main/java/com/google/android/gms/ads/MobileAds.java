/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): only the members the project calls.
 * initialize reports the Mobile Ads adapter READY on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    private static InitializationStatus s_status;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        s_status = new InitializationStatus(Collections.singletonMap(MobileAds.class.getName(),
                new AdapterStatus(AdapterStatus.State.READY, "Ready")));
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(s_status));
    }

    /**
     * Null until initialize has run.
     */
    public static InitializationStatus getInitializationStatus() {
        return s_status;
    }

    public static String getVersion() {
        return "0.0.0";
    }
}
