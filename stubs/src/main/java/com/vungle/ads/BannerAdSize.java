/*
 * Stand-in for the Vungle SDK (com.vungle.ads): banner sizes in dp.
 */
package com.vungle.ads;

public final class BannerAdSize {
    public static final BannerAdSize BANNER = new BannerAdSize(320, 50);

    final int width;
    final int height;

    private BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
