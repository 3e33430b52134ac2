/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): initialisation always succeeds, on the main looper; the settings
 * are kept by the stand-in.
 */
package com.smaato.sdk.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class SmaatoSdk {
    public interface SmaatoSdkInitialisationListener {
        void onInitialisationSuccess();

        void onInitialisationFailure(String error);
    }

    private static Config s_config;
    private static String s_publisherId;
    private static boolean s_gpsEnabled;

    public static void init(Application application, Config config, String publisherId, SmaatoSdkInitialisationListener listener) {
        s_config = config;
        s_publisherId = publisherId;
        new Handler(Looper.getMainLooper()).post(listener::onInitialisationSuccess);
    }

    public static void setGPSEnabled(boolean enabled) {
        s_gpsEnabled = enabled;
    }

    public static String getVersion() {
        return "0.0.0";
    }
}
