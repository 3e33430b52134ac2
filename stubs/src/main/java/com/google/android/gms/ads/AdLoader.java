/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): a native ad loader. A load with a non-empty ad unit
 * id hands a native ad to the listener (an empty one calls back failed), on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * The loader keeps the builder's ad unit id and listeners; loadAd ignores its request, unlike the
 * SDK, and the ad listener hears only a failed load.
 */
public class AdLoader {
    private final String m_adUnitId;
    private final NativeAd.OnNativeAdLoadedListener m_nativeAdListener;
    private final AdListener m_adListener;

    private AdLoader(Builder builder) {
        m_adUnitId = builder.m_adUnitId;
        m_nativeAdListener = builder.m_nativeAdListener;
        m_adListener = builder.m_adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_adUnitId == null || m_adUnitId.isEmpty()) {
                if (m_adListener != null) {
                    m_adListener.onAdFailedToLoad(new LoadAdError(1, "No ad unit id"));
                }
            } else if (m_nativeAdListener != null) {
                m_nativeAdListener.onNativeAdLoaded(new NativeAd());
            }
        });
    }

    public static class Builder {
        private final String m_adUnitId;
        private NativeAd.OnNativeAdLoadedListener m_nativeAdListener;
        private AdListener m_adListener;

        public Builder(Context context, String adUnitId) {
            m_adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            m_nativeAdListener = listener;
            return this;
        }

        /**
         * The options are dropped here, unlike the SDK, which applies them.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            m_adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
