/*
 * Declares this network's supported adapters (video, interstitial and banner) and its identity for
 * the mediation layer. The version name is derived from the Record's getVersion, giving "444", and
 * the tag repeats getPlatformName.
 */
package com.talreria.sdk.ad.platform.uttick;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.ADPlatformInfoProvider;
import com.talreria.sdk.core.model.Record;

public class SdkConfig extends ADPlatformInfoProvider {
    @Override
    public Class<?>[] getClasses() {
        return new Class<?>[] { VideoAd.class, InterstitialAd.class, BannerAd.class };
    }

    @Override
    public String getPlatformName() {
        return StringFog.a(new byte[]{}, new byte[]{});
    }

    @Override
    public String getVersionName() {
        return getDynamicConfig().getVersion() + "";
    }

    @Override
    public Record getDynamicConfig() {
        // A fresh Record is returned on each call, so getVersionName builds one just to read its
        // version.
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
                return 444;
            }
            @Override
            public String getExtra() {
                // getExtra returns null here rather than an empty string, so readers of this
                // record see null for the extra field.
                return null;
            }
        };
    }
}
