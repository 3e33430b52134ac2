/*
 * Wraps a NativeAdData and checks whether every field needed for a complete ad is filled in.
 */
package com.talreria.sdk.ad.nativ;

import android.text.TextUtils;

public class NativeAdWrapper {
    private NativeAdData adData;

    public NativeAdWrapper(NativeAdData adData) {
        this.adData = adData;
    }

    /**
     * True only when title, description, subtitle and advertiser are all non-empty and rating and
     * duration are both positive; for example, rating 4.5 with duration 0 gives false.
     */
    public final boolean isValid() {
        return (!TextUtils.isEmpty(adData.title)
                && (!TextUtils.isEmpty(adData.description))
                && (!TextUtils.isEmpty(adData.subtitle))
                && (!TextUtils.isEmpty(adData.advertiser)
                && (adData.rating > 0)
                && (adData.duration > 0)));
    }

    private long getDuration() {
        return adData.duration;
    }

    private float getRating() {
        return adData.rating;
    }

    private CharSequence getAdvertiser() {
        return adData.advertiser;
    }

    private CharSequence getSubtitle() {
        return adData.subtitle;
    }

    private CharSequence getDescription() {
        return adData.description;
    }

    private CharSequence getTitle() {
        return adData.title;
    }
}
