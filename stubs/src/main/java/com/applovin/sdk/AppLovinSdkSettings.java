/*
 * Stand-in for the AppLovin ad SDK (com.applovin): a plain replacement of the outside ad service with only
 * the members that the plug-in calls.
 */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkSettings {
    private boolean m_verboseLogging;

    public AppLovinSdkSettings(Context context) {
    }

    public void setVerboseLogging(boolean verboseLogging) {
        m_verboseLogging = verboseLogging;
    }
}
