/*
 * Stand-in for the Vungle SDK (com.vungle.ads): the GDPR consent, kept by the stand-in.
 */
package com.vungle.ads;

public class VunglePrivacySettings {
    private static boolean s_optIn;
    private static String s_consentMessageVersion;

    public static void setGDPRStatus(boolean optIn, String consentMessageVersion) {
        s_optIn = optIn;
        s_consentMessageVersion = consentMessageVersion;
    }
}
