/*
 * Stand-in for the AppLovin ad SDK (com.applovin): a plain replacement of the outside ad service with only
 * the members that the plug-in calls.
 */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
