/*
 * Describes the ADX platform to the ad framework: the adapter classes it supplies, its name and
 * version strings, and a dynamic-config record.
 */
package com.talreria.sdk.ad.platform.adx;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.ADPlatformInfoProvider;
import com.talreria.sdk.core.model.DefaultRecord;
import com.talreria.sdk.core.model.Record;
import com.talreria.sdk.core.utils.CoreUtils;

/**
 * Adx广告平台配置信息
 */
public class SdkConfig extends ADPlatformInfoProvider {
    @Override
    public Class<?>[] getClasses() {
        // Five adapter classes, one each for native, video, splash, interstitial and banner
        // formats.
        return new Class[]{
                AdxNativeAdWrapper.class,
                AdxVideoAD.class,
                AdxSplashAdWrapper.class,
                AdxInterstitialAd.class,
                AdxBannerAd.class
        };
    }

    @Override
    public String getPlatformName() {
        return StringFog.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getVersionName() {
        return StringFog.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public Record getDynamicConfig() {
        // The record's tag reuses getPlatformName, so it always matches the platform name, and its
        // version is fixed at 3.
        return new DefaultRecord() {
            @Override
            public final String getTag() {
                return getPlatformName();
            }

            @Override
            public final String getName() {
                // The record name is the decoded string passed through CoreUtils.splicing.
                return CoreUtils.splicing(StringFog.decode(new byte[]{}, new byte[]{}));
            }


            @Override
            public final int getVersion() {
                return 3;
            }
        };
    }
}
