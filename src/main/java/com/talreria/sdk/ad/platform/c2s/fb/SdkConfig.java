/*
 * Describes one ad platform to ADPlatformInfoProvider: four ad wrapper classes, a platform name,
 * and a version taken from a Record that this class builds. The Record's tag comes back through
 * getPlatformName, and getVersionName reads the Record's version, so both values stay tied to the
 * same constants.
 */
package com.talreria.sdk.ad.platform.c2s.fb;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.ADPlatformInfoProvider;
import com.talreria.sdk.core.model.Record;

public class SdkConfig extends ADPlatformInfoProvider {

        public static final String PKG_PREFIX = StringFog.a(new byte[]{}, new byte[]{});
        private static final String PLATFORM_NAME = StringFog.a(new byte[]{}, new byte[]{});

        /**
         * Joins PKG_PREFIX and the class name with no separator, so any delimiter must already be
         * part of one of them.
         */
        public static final String prefixApped(String clsName) {
            return PKG_PREFIX + clsName;
        }

        @Override
        public Class<?>[] getClasses() {
            return new Class[]{NativeAD.class, RewardVideoAD.class, InterstitialAD.class, BannerAD.class};
        }

        @Override
        public String getPlatformName() {
            return PLATFORM_NAME;
        }

        @Override
        public String getVersionName() {
            // Builds a new Record and turns its int version into text by joining it with an empty
            // string; since getVersion returns 1, this yields "1".
            return "" + getDynamicConfig().getVersion();
        }

        @Override
        public Record getDynamicConfig() {
            // Each call returns a new anonymous Record, so nothing is cached. getTag calls
            // getPlatformName, which means a subclass override of that method also changes the
            // tag.
            return new Record() {
                @Override
                public final String getTag() {
                    return getPlatformName();
                }

                @Override
                public final String getName() {
                    // Reads the static SDKIniter.sdkClassName each time it is called, so it
                    // reflects that field's value at the moment of the call.
                    return SDKIniter.sdkClassName;
                }

                @Override
                public final int getVersion() {
                    return 1;
                }

                @Override
                public final String getExtra() {
                    return "";
                }

                @Override
                public final String getSuffix() {
                    return StringFog.a(new byte[]{}, new byte[]{});
                }
            };
        }
}
