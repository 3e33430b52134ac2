/*
 * Describes the AplTick ad platform to the base provider. It lists the ad wrapper classes the
 * platform supports and reports a decoded platform name. It also builds a Record whose tag reuses
 * that name and whose fixed version becomes the reported version string.
 */
package com.talreria.sdk.ad.platform.apltick;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.ADPlatformInfoProvider;
import com.talreria.sdk.core.model.Record;

/**
 * 平台信息类，用于AplTick平台的平台信息配置
 */
public class AplTickSDKConfig extends ADPlatformInfoProvider {

    /**
     * Decoded once, when the class is initialized, and shared as a constant.
     */
    public static final String APL_NATIVE_AD_CLASS = StringFog.decode(new byte[]{}, new byte[]{});

    public static final String APL_NATIVE_AD_LISTENER_CLASS = StringFog.decode(new byte[]{}, new byte[]{});

    @Override
    public Class<?>[] getClasses() {
        // A new array is built on each call and lists the eight wrapper classes registered for
        // this platform.
        return new Class<?>[]{
                APLNativeAD.class,
                NativeInterstitialAD.class,
                NativeSplashAD.class,
                NativeBannerAD.class,
                RewardVideoAD.class,
                InterstitialAD.class,
                BannerAD.class,
                SplashAD.class,
        };
    }

    @Override
    public String getPlatformName() {
        return StringFog.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getVersionName() {
        // Each call builds a fresh Record and appends its int version to an empty string, so this
        // returns the text "2017".
        return getDynamicConfig().getVersion() + "";
    }

    @Override
    public Record getDynamicConfig() {
        // A new anonymous Record is created on every call, and its tag delegates to the outer
        // getPlatformName so both report the same decoded string.
        return new Record() {

            @Override
            public String getTag() {
                return AplTickSDKConfig.this.getPlatformName();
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
                // Fixed version that getVersionName turns into its version text.
                return 2017;
            }

            @Override
            public String getExtra() {
                return "";
            }
        };
    }
}
