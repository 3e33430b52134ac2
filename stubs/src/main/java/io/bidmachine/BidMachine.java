/*
 * Stand-in for the BidMachine ad SDK (io.bidmachine): a plain replacement of the outside ad service with
 * only the members that the plug-in calls. Initialisation calls back success on the main looper; a bid token is made
 * from the source id and the ad format.
 */
package io.bidmachine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BidMachine {
    private static String s_sourceId;
    private static Publisher s_publisher;
    private static boolean s_loggingEnabled;
    private static boolean s_testMode;
    private static boolean s_subjectToGDPR;
    private static boolean s_consent;
    private static String s_consentString;

    public static void setLoggingEnabled(boolean enabled) {
        s_loggingEnabled = enabled;
    }

    public static void setTestMode(boolean testMode) {
        s_testMode = testMode;
    }

    public static void setPublisher(Publisher publisher) {
        s_publisher = publisher;
    }

    public static void initialize(Context context, String sourceId, InitializationCallback callback) {
        s_sourceId = sourceId;
        new Handler(Looper.getMainLooper()).post(callback::onInitialized);
    }

    public static void setSubjectToGDPR(boolean subject) {
        s_subjectToGDPR = subject;
    }

    public static void setConsentConfig(boolean consent, String consentString) {
        s_consent = consent;
        s_consentString = consentString;
    }

    public static String getBidToken(Context context, AdsFormat format) {
        return "bidmachine:" + s_sourceId + ":" + format.name();
    }
}
