/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.api): a plain replacement of the outside ad
 * service with only the members that the plug-in calls.
 */
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerRequest {
    public final PAGBannerSize size;

    public PAGBannerRequest(PAGBannerSize size) {
        this.size = size;
    }
}
