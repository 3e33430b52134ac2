/*
 * Stand-in for the InMobi SDK (com.inmobi): initialisation always succeeds, on the main looper; the token is made
 * from the account id.
 */
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class InMobiSdk {
    private static String s_accountId;
    private static JSONObject s_consent;

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        s_accountId = accountId;
        s_consent = consent;
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(null));
    }

    public static void updateGDPRConsent(JSONObject consent) {
        s_consent = consent;
    }

    public static String getToken() {
        return "inmobi:" + s_accountId;
    }

    public static String getVersion() {
        return "0.0.0";
    }
}
