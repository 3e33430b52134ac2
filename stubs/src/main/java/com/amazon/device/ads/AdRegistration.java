/*
 * Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads): a plain replacement of the
 * outside ad service with only the members that the plug-in and its Nimbus extensions call.
 * Keeps the app key and the settings that it is given.
 */
package com.amazon.device.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class AdRegistration {
    private static AdRegistration s_instance;
    private static final Map<String, String> s_customAttributes = new HashMap<>();
    private static String[] s_mraidVersions;
    private static MRAIDPolicy s_mraidPolicy;
    private static boolean s_testing;
    private static boolean s_geoLocation;
    private static boolean s_logging;
    private final String m_appKey;

    private AdRegistration(String appKey) {
        m_appKey = appKey;
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (s_instance == null || !s_instance.m_appKey.equals(appKey)) {
            s_instance = new AdRegistration(appKey);
        }
        return s_instance;
    }

    public static void enableTesting(boolean testing) {
        s_testing = testing;
    }

    public static void useGeoLocation(boolean geoLocation) {
        s_geoLocation = geoLocation;
    }

    public static void enableLogging(boolean logging) {
        s_logging = logging;
    }

    public static String getVersion() {
        return "1.0.0";
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        s_mraidVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        s_mraidPolicy = policy;
    }

    public static void addCustomAttribute(String key, String value) {
        synchronized (s_customAttributes) {
            s_customAttributes.put(key, value);
        }
    }

    public static void removeCustomAttribute(String key) {
        synchronized (s_customAttributes) {
            s_customAttributes.remove(key);
        }
    }
}
