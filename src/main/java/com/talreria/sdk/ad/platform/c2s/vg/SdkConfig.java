/*
 * Registers the Vg ad platform by listing its three ad wrapper classes and reporting a platform
 * name and a version. Both the tag and the version come from a fixed record that is rebuilt on
 * each call.
 */
package com.talreria.sdk.ad.platform.c2s.vg;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.ADPlatformInfoProvider;
import com.talreria.sdk.core.model.Record;

public class SdkConfig extends ADPlatformInfoProvider {

    @Override
    public Class<?>[] getClasses() {
        return new Class<?>[] {
                VideoAd.class,
                InterstitialAd.class,
                BannerAd.class,
        };
    }

    @Override
    public String getPlatformName() {
        return StringFog.decrypt(new byte[]{}, new byte[]{});
    }

    @Override
    public String getVersionName() {
        // getDynamicConfig builds a new Record every time, and concatenating its int version with
        // an empty string turns 61201 into the text "61201".
        return getDynamicConfig().getVersion() + "";
    }

    @Override
    public Record getDynamicConfig() {
        return new Record() {
            @Override
            public final String getTag() {
                // The record's tag reuses the outer provider's platform name, so the two values
                // cannot drift apart.
                return SdkConfig.this.getPlatformName();
            }
            @Override
            public final String getName() {
                return StringFog.decrypt(new byte[]{}, new byte[]{});
            }
            @Override
            public final String getSuffix() {
                return StringFog.decrypt(new byte[]{}, new byte[]{});
            }
            @Override
            public final int getVersion() {
                return 61201;
            }
            @Override
            public final String getExtra() {
                return null;
            }
        };
    }
}
