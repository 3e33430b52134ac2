/*
 * Stand-in for the AppLovin ad SDK (com.applovin): a plain replacement of the outside ad service with only
 * the members that the plug-in calls.
 * One instance per SDK key; init calls back on the main looper with the device's country.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class AppLovinSdk {
    public static final String VERSION = "1.0.0";
    private static final Map<String, AppLovinSdk> s_instances = new HashMap<>();
    private final Context m_context;
    private final AppLovinAdService m_adService = new AppLovinAdService();
    private String m_mediationProvider;

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk(Context context) {
        m_context = context;
    }

    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        AppLovinSdk sdk = s_instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk(context);
            s_instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    public void setMediationProvider(String mediationProvider) {
        m_mediationProvider = mediationProvider;
    }

    public void initializeSdk(SdkInitializationListener listener) {
        String countryCode = m_context.getResources().getConfiguration().getLocales().get(0).getCountry();
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration(countryCode)));
    }

    public AppLovinAdService getAdService() {
        return m_adService;
    }
}
