/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): the SDK's own native ad view is a plain View.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {
    public static View render(Context context, NativeAd nativeAd) {
        return new View(context);
    }
}
