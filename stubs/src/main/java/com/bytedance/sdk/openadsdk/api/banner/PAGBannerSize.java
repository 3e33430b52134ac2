/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.api): a plain replacement of the outside ad
 * service with only the members that the plug-in calls.
 */
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerSize {
    public static final PAGBannerSize BANNER_W_320_H_50 = new PAGBannerSize(320, 50);
    public final int width;
    public final int height;

    public PAGBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
