/*
 * Lists the ad formats, each with the lowercase string value written beside it.
 */
package com.talreria.sdk.ad;

/**
 * 广告类型
 */
public enum APAdType {
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    NATIVE("native"),
    SPLASH("splash"),
    VIDEO("video"),
    /**
     * APBaseAD requests platform wrappers for this type as VIDEO.
     */
    REWARD_VIDEO("reward_video");

    public final String value;

    APAdType(String value) {
        this.value = value;
    }
}
