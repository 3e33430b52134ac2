/*
 * Stand-in for the AppLovin ad SDK (com.applovin): a plain replacement of the outside ad service with only
 * the members that the plug-in calls.
 */
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize(320, 50);
    public final int width;
    public final int height;

    public AppLovinAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
