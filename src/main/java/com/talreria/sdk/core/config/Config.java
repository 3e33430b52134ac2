/*
 * Holds public, reassignable static SDK settings: the string values come from StringFog.decrypt
 * calls run once when the class loads, and the pool size and device flag are plain literals.
 */
package com.talreria.sdk.core.config;

import com.talreria.sdk.StringFog;

public class Config {
    public static String DEFAULT_CONFIG = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static int OKHTTP_THREAD_POOL_SIZE = 2;
    public static String SDK_VERSION = StringFog.decrypt(new byte[]{},
            new byte[]{});
    public static String RELEASE_ID = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static String SDK_CHANNEL = StringFog.decrypt(new byte[]{}, new byte[]{});
    public static boolean BLOCK_SPECIFIC_DEVICE = false;

    public static String SDK_MAIN_PKG = StringFog.decrypt(new byte[]{}, new byte[]{});

    public static String splicing(String key) {
        // SDK_MAIN_PKG and key fill the decrypted pattern's arguments in that order, and
        // SDK_MAIN_PKG is read on each call, so any reassignment of it shows up in later results.
        return String.format(StringFog.decrypt(new byte[]{}, new byte[]{}), SDK_MAIN_PKG, key);
    }
}
