/*
 * Works out a version string for the device's system build and keeps it in a static cache.
 * getVersion starts from Build.DISPLAY and walks a fixed chain of checks on Build fields and on
 * system properties read through CommandUtils.invokeReflective. The first check that matches picks
 * one builder, which joins property values, a separator and Build fields. Each builder catches its
 * own exceptions and then returns the version it was given, so a failed read keeps the default.
 * The class-presence check stores its answer in two public static flags, so the lookup runs only
 * once unless those flags are reset.
 */
package com.talreria.sdk.core.utils;

import android.os.Build;
import android.text.TextUtils;

import com.talreria.sdk.StringFog;

public class RomUtils {

    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});
    /**
     * A null or empty value means the version has not been resolved yet; getVersion fills it and
     * returns it on later calls.
     */
    private static String cachedVersion = null;
    /**
     * Holds the answer of isClassPresent, which is valid only once classCheckDone is true.
     */
    public static boolean classFound = false;
    /**
     * Marks that the class lookup has run, so a lookup that failed is not retried.
     */
    public static boolean classCheckDone = false;

    private static boolean isVendorDevice() {
        return StringFog.a(new byte[]{}, new byte[]{}).equalsIgnoreCase(Build.MANUFACTURER) || StringFog.a(new byte[]{}, new byte[]{}).equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Class.forName throws rather than returning null when the class is missing; the exception is
     * swallowed and classFound keeps its value.
     */
    private static boolean isClassPresent() {
        if (!classCheckDone) {
            try {
                if (Class.forName(StringFog.a(new byte[]{}, new byte[]{})) != null) {
                    classFound = true;
                    classCheckDone = true;
                    return true;
                }
            } catch (Exception e) {

            }
            // Set after a miss as well, so later calls return the stored false without another
            // lookup.
            classCheckDone = true;
        }
        return classFound;
    }

    private static boolean isTestBuild() {
        return Build.DISPLAY.contains(StringFog.a(new byte[]{}, new byte[]{})) || Build.USER.equals(StringFog.a(new byte[]{}, new byte[]{}));
    }

    private static boolean isManufacturerMatch() {
        final String manufacturer = Build.MANUFACTURER;
        // This is a case-insensitive substring test on the manufacturer; an empty or null
        // manufacturer gives false.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().contains(StringFog.a(new byte[]{}, new byte[]{}));
    }

    /**
     * Replaces the default with the property value alone; if the read throws, the incoming version
     * is returned unchanged.
     */
    private static String buildPropVersion(String version) {
        try {
            version = CommandUtils.invokeReflective(StringFog.a(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            // ignore
        }
        return version;
    }

    private static String buildIncrementalVersion(String version) {
        try {
            // Joins a property value, a separator string and the incremental build number into one
            // string.
            version = CommandUtils.invokeReflective(StringFog.a(new byte[]{}, new byte[]{})) + StringFog.a(new byte[]{}, new byte[]{}) + Build.VERSION.INCREMENTAL;
        } catch (Exception e) {
            // ignore
        }

        return version;
    }

    private static String buildDisplayVersion(String version) {
        try {
            version = CommandUtils.invokeReflective(StringFog.a(new byte[]{}, new byte[]{})) + StringFog.a(new byte[]{}, new byte[]{}) + Build.DISPLAY;
        } catch (Exception e) {
            // ignore
        }

        return version;
    }

    private static String getDisplayVersion() {
        return Build.DISPLAY;
    }

    private static boolean isBrandPrefixMatch() {
        // Because && binds tighter than ||, this reads as (brand non-empty and starting with the
        // prefix) or (manufacturer non-empty and starting with the prefix), so either field alone
        // can match.
        return !TextUtils.isEmpty(Build.BRAND) && Build.BRAND.toLowerCase().startsWith(StringFog.a(new byte[]{}, new byte[]{})) || !TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().startsWith(StringFog.a(new byte[]{}, new byte[]{}));
    }

    private static String buildDisplayVersionWithProp(String version) {
        try {
            version = CommandUtils.invokeReflective(StringFog.a(new byte[]{}, new byte[]{}))+ StringFog.a(new byte[]{}, new byte[]{}) + Build.DISPLAY;
        } catch (Exception e) {
            // ignore
        }
        return version;
    }

    private static boolean isPropertyMatch() {
        final String modVersion = CommandUtils.invokeReflective(StringFog.a(new byte[]{}, new byte[]{}));
        return !TextUtils.isEmpty(modVersion) && modVersion.toLowerCase().contains(StringFog.a(new byte[]{}, new byte[]{}));
    }

    private static String buildPropAndPropVersion(String version) {
        try {

            version = CommandUtils.invokeReflective(StringFog.a(new byte[]{}, new byte[]{})) + StringFog.a(new byte[]{}, new byte[]{})
                    + CommandUtils.invokeReflective(StringFog.a(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            // ignore
        }

        return version;
    }

    private static boolean isDisplayMatch() {
        return !TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.toLowerCase().contains(StringFog.a(new byte[]{}, new byte[]{}));
    }

    private static String buildDisplayAndPropVersion(String version) {
        try {
            version = Build.DISPLAY + StringFog.a(new byte[]{}, new byte[]{}) + CommandUtils.invokeReflective(StringFog.a(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            // ignore
        }

        return version;
    }

    private static boolean isMakerMatch() {
        // Joining manufacturer and brand lets one lowercase substring test cover both fields,
        // though a match may also span the boundary between the two.
        final String name = Build.MANUFACTURER + Build.BRAND;
        return !TextUtils.isEmpty(name) && (name.toLowerCase().contains(StringFog.a(new byte[]{}, new byte[]{})) || name.toLowerCase().contains(StringFog.a(new byte[]{}, new byte[]{})));
    }

    private static String buildPropDisplayVersion(String version) {
        try {
            version = CommandUtils.invokeReflective(StringFog.a(new byte[]{}, new byte[]{})) + StringFog.a(new byte[]{}, new byte[]{}) + Build.DISPLAY;
        } catch (Exception e) {
            // ignore
        }

        return version;
    }

    private static boolean isPropPresent() {
        // True whenever the property reads as non-empty, whatever its value is.
        return !TextUtils.isEmpty(CommandUtils.invokeReflective(StringFog.a(new byte[]{}, new byte[]{})));
    }

    private static String buildPropDisplayVersionAlt(String version) {
        try {
            version = CommandUtils.invokeReflective(StringFog.a(new byte[]{}, new byte[]{})) + StringFog.a(new byte[]{}, new byte[]{}) + Build.DISPLAY;
        } catch (Exception e) {
            // ignore
        }

        return version;
    }

    // Resolves the ROM version string by vendor-specific rules and caches the result
    public static String getVersion() {

        // Reads the cache without locking; until a non-empty value is stored, every caller goes on
        // to the synchronized block below.
        if (!TextUtils.isEmpty(cachedVersion)) {
            return cachedVersion;
        }

        // Build.DISPLAY is the fallback when no rule matches or when a builder's read throws.
        String defaultVersion = getDisplayVersion();
        String version = defaultVersion;

        synchronized (RomUtils.class) {
            try {
                // Order matters: a device matching several rules gets only the first, so
                // reordering these checks changes the reported version.
                if (StringFog.a(new byte[]{}, new byte[]{}).equalsIgnoreCase(Build.MANUFACTURER)
                    || StringFog.a(new byte[]{}, new byte[]{}).equalsIgnoreCase(Build.BRAND)) {
                    version = buildPropVersion(version);
                } else if (isClassPresent()) {
                    version = buildIncrementalVersion(version);
                } else if (Build.DISPLAY.contains(StringFog.a(new byte[]{}, new byte[]{})) || Build.USER.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    // This branch uses Build.DISPLAY directly, which is the same value as the
                    // default.
                    version = Build.DISPLAY;
                } else if (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().contains(StringFog.a(new byte[]{}, new byte[]{}))) {
                    version = buildDisplayVersion(version);
                } else if (isBrandPrefixMatch()) {
                    version = buildDisplayVersionWithProp(version);
                } else if (isPropertyMatch()) {
                    version = buildPropAndPropVersion(version);
                } else if (isDisplayMatch()) {
                    version = buildDisplayAndPropVersion(version);
                } else if (isMakerMatch()) {
                    version = buildPropDisplayVersion(version);
                } else if (isPropPresent()) {
                    version = buildPropDisplayVersionAlt(version);
                }

            } catch (Exception e) {
                // An exception thrown by a check, for example the property read inside
                // isPropertyMatch, ends the chain here and keeps the version set so far, normally
                // the default.
                LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
            }

            // Stored even when it equals the default, but an empty result does not count as
            // cached, so the next call resolves it again.
            cachedVersion = version;
            return version;
        }
    }
}
