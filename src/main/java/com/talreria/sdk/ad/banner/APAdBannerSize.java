/*
 * Lists the two supported banner dimensions and gives each one as a width-by-height string.
 */
package com.talreria.sdk.ad.banner;

/**
 * 横幅广告尺寸
 */
public enum APAdBannerSize {
    APAdBannerSize320x50(320, 50),
    APAdBannerSize728x90(728, 90);

    private final int width;
    private final int height;

    APAdBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * For example, APAdBannerSize728x90 yields "728x90".
     */
    public String getSize() {
        return width + "x" + height;
    }
}
