/*
 * Stand-in for the ironSource ad SDK (com.ironsource.mediationsdk, com.unity3d.ironsourceads): a plain
 * replacement of the outside ad service with only the members that the plug-in calls.
 */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    public final int width;
    public final int height;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
