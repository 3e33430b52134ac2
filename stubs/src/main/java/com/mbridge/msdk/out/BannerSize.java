/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): a banner size type with its size in dp (0: not given).
 */
package com.mbridge.msdk.out;

public class BannerSize {
    final int width;
    final int height;

    public BannerSize(int type, int width, int height) {
        this.width = width;
        this.height = height;
    }
}
