/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): SDK settings; the stand-in keeps them and serves no
 * other ads for them.
 */
package com.facebook.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Settings only land in static fields here and nothing reads them back; country and state are
 * dropped, while the real SDK applies them to its requests.
 */
public class AdSettings {
    public enum TestAdType {
        IMG_16_9_LINK;

        public String getAdTypeString() {
            return name();
        }
    }

    private static String[] s_dataProcessingOptions;
    private static boolean s_debugBuild;
    private static final List<String> s_testDevices = new ArrayList<>();
    private static String s_mediationService;

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        s_dataProcessingOptions = options;
    }

    public static void setDebugBuild(boolean debugBuild) {
        s_debugBuild = debugBuild;
    }

    public static void addTestDevices(Collection<String> deviceIdHashes) {
        s_testDevices.addAll(deviceIdHashes);
    }

    public static void setMediationService(String mediationService) {
        s_mediationService = mediationService;
    }
}
