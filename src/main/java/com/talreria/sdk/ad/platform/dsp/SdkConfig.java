/*
 * Describes the DSP platform to the SDK: it lists the five DSP adapter classes, gives a platform
 * name and version, and builds a record whose tag is that same platform name.
 */
package com.talreria.sdk.ad.platform.dsp;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.ADPlatformInfoProvider;
import com.talreria.sdk.core.model.DefaultRecord;
import com.talreria.sdk.core.model.Record;
import com.talreria.sdk.core.utils.CoreUtils;

public class SdkConfig extends ADPlatformInfoProvider {


    @Override
    public Class<?>[] getClasses() {
        // Native, video, splash, interstitial and banner adapters are listed, in that order.
        return new Class[]{
                DspNativeAd.class,
                DspVideoAd.class,
                DspSplashAd.class,
                DspInterstitialAd.class,
                DspBannerAd.class,
        };
    }

    @Override
    public String getPlatformName() {
        return StringFog.a(new byte[]{}, new byte[]{});
    }

    @Override
    public String getVersionName() {
        return StringFog.a(new byte[]{}, new byte[]{});
    }

    @Override
    public Record getDynamicConfig() {
        return new DefaultRecord() {
            @Override
            public String getTag() {
                // The tag is read through the outer instance, so it always equals getPlatformName.
                return SdkConfig.this.getPlatformName();
            }

            @Override
            public String getName() {
                // The name is the result of CoreUtils.splicing on a single string.
                return CoreUtils.splicing(StringFog.a(new byte[]{}, new byte[]{}));
            }
        };
    }
}
