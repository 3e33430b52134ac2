/*
 * Reads device facts for requests and checks: screen size and orientation, network type,
 * identifiers, language, a local IPv4 address and signs of a rooted or debuggable device. Each
 * method reads the system fresh on every call.
 */
package com.talreria.sdk.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.talreria.sdk.core.utils.callback.SystemPropertyReader;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

public class DeviceInfo {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /** Width and height of the display in pixels. */
    public static int[] getScreenSize(Context context) {
        // Index 0 is the width, index 1 the height.
        return new int[]{DisplayUtils.getWidthPixels(context), DisplayUtils.getHeightPixels(context)};
    }

    public static boolean isLandscape(Context context) {
        return context != null && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkTypeUtils.getNetworkType(context) == NetworkTypeUtils.WIFI;
    }

    public static String getNetworkTypeName(Context context) {
        // Maps the NetworkTypeUtils constants to the names sent in requests; any other value
        // becomes "other".
        switch (NetworkTypeUtils.getNetworkType(context)) {
            case NetworkTypeUtils.WIFI:
                return "wifi";
            case NetworkTypeUtils.MOBILE:
                return "mobile";
            case NetworkTypeUtils.NONE:
                return "none";
            default:
                return "other";
        }
    }

    /** Apps can't read the IMEI since Android 10; none is given. */
    public static String getImei() {
        return null;
    }

    public static String[] getCachedStrings() {
        return new String[0];
    }

    public static String getDeviceIdentifier(Context context) {
        return AndroidIDUtils.getAndroidID(context);
    }

    /** The SDK's default language is Simplified Chinese (see CoreUtils.limit2Float). */
    public static boolean isDefaultLanguage() {
        // Compares only the language code, so any Chinese locale counts, whatever its country or
        // script.
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    public static String getWifiIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in the order the system lists its
            // interfaces, which need not be the Wi-Fi one. It returns an empty string when there
            // is none or listing fails.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    public static boolean isRooted() {
        // Looks for an su binary in three system folders and returns true at the first one found.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAdbEnabledDefault() {
        // True when the system property ro.debuggable is "1", that is, on a debuggable system
        // build.
        return "1".equals(SystemPropertyReader.getProperty("ro.debuggable"));
    }

    public static boolean isAdbEnabled(Context context) {
        // Reads the global ADB setting, taking 0 when it is missing.
        return context != null && Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
    }
}
