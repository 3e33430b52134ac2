/*
 * Stand-in for the Fyber (Digital Turbine) Marketplace SDK (com.fyber.inneractive.sdk.external): initialisation
 * always succeeds, on the main looper; the consent is kept by the stand-in.
 */
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InneractiveAdManager {
    private static String s_appId;
    private static String s_gdprConsentString;
    private static boolean s_gdprConsent;

    public static void initialize(Context context, String appId, OnFyberMarketplaceInitializedListener listener) {
        s_appId = appId;
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onFyberMarketplaceInitialized(OnFyberMarketplaceInitializedListener.FyberInitStatus.SUCCESSFULLY));
    }

    public static void setGdprConsentString(String consentString) {
        s_gdprConsentString = consentString;
    }

    public static void setGdprConsent(boolean consent) {
        s_gdprConsent = consent;
    }

    public static String getVersion() {
        return "0.0.0";
    }
}
