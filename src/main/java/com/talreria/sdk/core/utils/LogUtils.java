/*
 * Wraps android.util.Log. Verbose, debug and info messages are written only while the switch is on
 * or forced by a system property; warnings and errors are always written. Messages go through
 * String.valueOf, so a null message logs as "null".
 */
package com.talreria.sdk.core.utils;

import android.util.Log;

/** SDK log: warnings and errors always, the rest while the log switch is on. */
public class LogUtils {

    /**
     * Volatile, so a switch made on any thread is seen by loggers on other threads.
     */
    private static volatile boolean debug = false;
    /**
     * Read once when the class loads. Boolean.getBoolean is true only when the property
     * talreria.debug equals "true", ignoring case.
     */
    private static final boolean forceDebug = Boolean.getBoolean("talreria.debug");

    public static void logSwitch(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isForceDebug() {
        return forceDebug;
    }

    private static boolean verbose() {
        return debug || forceDebug;
    }

    public static void v(String tag, String msg) {
        if (verbose()) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (verbose()) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (verbose()) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
