/*
 * Describes one ad platform to the base provider. It exposes the platform's two ad classes, a
 * decoded platform name, and a fixed config record. The version name comes from that record's
 * version, and the record's tag comes from the platform name. Changing either source changes what
 * callers see in both places.
 */
package com.talreria.sdk.ad.platform.ra;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.ADPlatformInfoProvider;
import com.talreria.sdk.core.model.Record;

public class SdkConfig extends ADPlatformInfoProvider {

    @Override
    public Class<?>[] getClasses() {
        return new Class<?>[]{
                VideoAd.class,
                InterstitialAd.class
        };
    }

    @Override
    public String getPlatformName() {
        return StringFog.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public String getVersionName() {
        // Adding the int to an empty string turns it into text, so this returns "2023121401".
        return "" + getDynamicConfig().getVersion();
    }

    @Override
    public Record getDynamicConfig() {
        // A new anonymous record is built on every call, so its values are constant but not a
        // shared instance.
        return new Record() {
            @Override
            public String getName() {
                return StringFog.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public int getVersion() {
                return 2023121401;
            }

            @Override
            public String getSuffix() {
                return StringFog.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public String getExtra() {
                return StringFog.decode(new byte[]{}, new byte[]{});
            }

            @Override
            public String getTag() {
                return SdkConfig.this.getPlatformName();
            }
        };
    }
}
