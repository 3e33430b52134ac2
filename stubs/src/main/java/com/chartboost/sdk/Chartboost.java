/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): start always succeeds, on the main looper; the bidder
 * token is made from the app id.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.privacy.model.GDPR;

public class Chartboost {
    private static String s_appId;
    private static GDPR s_gdpr;
    private static LoggingLevel s_loggingLevel;

    public static void addDataUseConsent(Context context, GDPR dataUseConsent) {
        s_gdpr = dataUseConsent;
    }

    public static void setLoggingLevel(LoggingLevel loggingLevel) {
        s_loggingLevel = loggingLevel;
    }

    public static void startWithAppId(Context context, String appId, String appSignature, StartCallback callback) {
        s_appId = appId;
        new Handler(Looper.getMainLooper()).post(() -> callback.onStartCompleted(null));
    }

    public static String getBidderToken() {
        return "chartboost:" + s_appId;
    }

    public static String getSDKVersion() {
        return "0.0.0";
    }
}
