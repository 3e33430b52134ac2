/*
 * Stand-in for the AppLovin ad SDK (com.applovin): a plain replacement of the outside ad service with only
 * the members that the plug-in calls.
 */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String m_countryCode;

    public AppLovinSdkConfiguration(String countryCode) {
        m_countryCode = countryCode;
    }

    public String getCountryCode() {
        return m_countryCode;
    }
}
