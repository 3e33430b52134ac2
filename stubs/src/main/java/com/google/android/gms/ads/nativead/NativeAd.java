/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): a native ad; it holds no assets.
 */
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public void destroy() {
    }
}
