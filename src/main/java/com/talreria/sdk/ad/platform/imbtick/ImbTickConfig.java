/*
 * Describes one ad platform to the ADPlatformInfoProvider base: the ad classes it supplies, its
 * name, and a version read from the Record that getDynamicConfig builds.
 */
package com.talreria.sdk.ad.platform.imbtick;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.ADPlatformInfoProvider;
import com.talreria.sdk.core.model.Record;

public class ImbTickConfig extends ADPlatformInfoProvider {

    @Override
    public Class<?>[] getClasses() {
        // Lists the banner, interstitial and reward-video classes this provider supplies.
        return new Class[]{BannerAD.class, InterstitialAD.class, RewardVideoAD.class};
    }

    @Override
    public String getPlatformName() {
        return StringFog.decrypt(new byte[0], new byte[0]);
    }

    @Override
    public String getVersionName() {
        // Appending an empty string turns the record's int version into text, so this returns
        // "2015".
        return getDynamicConfig().getVersion() + "";
    }

    @Override
    public Record getDynamicConfig() {
        // A new Record is built on every call, so callers never share one instance.
        return new Record() {
            @Override
            public String getTag() {
                return getPlatformName();
            }

            @Override
            public String getName() {
                return StringFog.decrypt(new byte[0], new byte[0]);
            }

            @Override
            public String getSuffix() {
                return StringFog.decrypt(new byte[0], new byte[0]);
            }

            @Override
            public int getVersion() {
                return 2015;
            }

            @Override
            public String getExtra() {
                return "";
            }
        };
    }
}
