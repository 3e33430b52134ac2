/*
 * Describes this platform to the SDK. getClasses lists its three ad wrapper classes.
 * getDynamicConfig builds a fresh Record whose tag is the platform name and whose version is fixed
 * at 752, and getVersionName reads that same record, so changing getVersion changes both.
 */
package com.talreria.sdk.ad.platform.c2s.is;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.ADPlatformInfoProvider;
import com.talreria.sdk.core.model.Record;

public class SdkConfig extends ADPlatformInfoProvider {
    @Override
    public Class<?>[] getClasses() {
        return new Class<?>[]{
                RewardVideoAD.class,
                InterstitialAD.class,
                BannerAD.class,
        };
    }

    @Override
    public String getPlatformName() {
        return StringFog.a(new byte[]{}, new byte[]{});
    }

    @Override
    public String getVersionName() {
        // Concatenating with an empty string turns the int into text, so 752 becomes "752".
        return getDynamicConfig().getVersion() + "";
    }

    @Override
    public Record getDynamicConfig() {
        return new Record() {
            @Override
            public String getTag() {
                return getPlatformName();
            }

            @Override
            public String getName() {
                return StringFog.a(new byte[]{}, new byte[]{});
            }

            @Override
            public String getSuffix() {
                return StringFog.a(new byte[]{}, new byte[]{});
            }

            @Override
            public int getVersion() {
                return 752;
            }

            @Override
            public String getExtra() {
                // No extra data is attached to this record.
                return null;
            }
        };
    }
}
