/*
 * Turns a throwable's stack trace into text through the platform log helper.
 */
package com.talreria.sdk.core.utils;

import android.util.Log;

public class StackTraceUtils {

    public static String stackTraceToString(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
