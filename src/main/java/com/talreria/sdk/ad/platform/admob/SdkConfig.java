/*
 * Describes this platform to the base provider: the three ad wrapper classes it supplies, a
 * platform name, a version string and a dynamic config record. The record takes its tag from
 * getPlatformName, so the two stay equal, while its name is a fixed string and its version is 1.
 */
package com.talreria.sdk.ad.platform.admob;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.ADPlatformInfoProvider;
import com.talreria.sdk.core.model.DefaultRecord;
import com.talreria.sdk.core.model.Record;

public class SdkConfig extends ADPlatformInfoProvider {

    @Override
    public Class<?>[] getClasses() {
        return new Class<?>[]{
                VideoAd.class,
                Interstitial.class,
                BannerAd.class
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
                // Qualified with SdkConfig.this because the call is made from inside the anonymous
                // record.
                return SdkConfig.this.getPlatformName();
            }
            @Override
            public String getName() {
                return StringFog.a(new byte[]{}, new byte[]{});
            }

            @Override
            public int getVersion() {
                return 1;
            }
        };
    }
}
