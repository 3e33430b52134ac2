/*
 * Static device checks, by Build.MANUFACTURER and by system properties read through
 * SystemPropertyReader, that StatusBarManager.initImpl tests in order to choose a status bar
 * implementation.
 */
package com.talreria.sdk.core.utils.callback;

import android.os.Build;
import android.text.TextUtils;

import com.talreria.sdk.StringFog;

public class RomDetector {

    private static RomDetector instance;

    /**
     * Lazily created singleton; every check below is static, so the instance carries no state.
     */
    public static RomDetector getInstance() {
        if (instance == null) {
            synchronized (RomDetector.class) {
                if (instance == null) {
                    instance = new RomDetector();
                }
            }
        }
        return instance;
    }

    /**
     * A case-sensitive substring match, unlike the two equality checks below, which ignore case;
     * TextUtils.isEmpty guards against a null manufacturer.
     */
    public static boolean isManufacturerContainsKey() {
        String manu = Build.MANUFACTURER;
        return !TextUtils.isEmpty(manu) && manu.contains(StringFog.a(new byte[]{}, new byte[]{}));
    }

    public static boolean hasSystemPropertyValue() {
        return !TextUtils.isEmpty(readSystemProperty(StringFog.a(new byte[]{}, new byte[]{})));
    }

    public static boolean isManufacturerEquals() {
        String manu = Build.MANUFACTURER;
        return StringFog.a(new byte[]{}, new byte[]{}).equalsIgnoreCase(manu);
    }

    public static boolean hasAlternateSystemProperty() {
        return !TextUtils.isEmpty(readSystemProperty(StringFog.a(new byte[]{}, new byte[]{})));
    }

    public static boolean isManufacturerEqualsAlternate() {
        String manu = Build.MANUFACTURER;
        return StringFog.a(new byte[]{}, new byte[]{}).equalsIgnoreCase(manu);
    }

    /**
     * getInstance must run first because the reader's constructor sets the static method handle;
     * before that, getProperty returns an empty string for every name.
     */
    private static String readSystemProperty(String propName) {
        SystemPropertyReader.getInstance();
        return SystemPropertyReader.getProperty(propName);
    }

}
