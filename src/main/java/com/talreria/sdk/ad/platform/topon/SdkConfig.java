/*
 * Describes this ad platform to the base layer. It lists the five ad wrapper classes the platform
 * supplies and gives its name and version as decoded strings. It also supplies a dynamic config
 * record whose tag is read from getPlatformName, so the tag and the platform name cannot drift
 * apart.
 */
package com.talreria.sdk.ad.platform.topon;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.ADPlatformInfoProvider;
import com.talreria.sdk.core.model.Record;

public class SdkConfig extends ADPlatformInfoProvider {

    @Override
    public Class<?>[] getClasses() {
        return new Class[]{
                SplashAd.class,
                InterstitialAd.class,
                RewardVideoAd.class,
                NativeAd.class,
                BannerAd.class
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
        // A new anonymous Record is built on each call; SdkConfig.this lets its getTag reach the
        // enclosing platform name.
        return new Record() {
            @Override
            public String getTag() {
                return SdkConfig.this.getPlatformName();
            }

            @Override
            public String getName() {
                return StringFog.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public String getSuffix() {
                return StringFog.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public int getVersion() {
                // The version is a fixed integer and is not derived from getVersionName.
                return 6232;
            }

            @Override
            public String getExtra() {
                return "";
            }
        };
    }
}
