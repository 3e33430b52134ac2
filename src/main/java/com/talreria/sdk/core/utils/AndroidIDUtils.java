/*
 * Reads a string from Settings.Secure through the context's content resolver and returns an empty
 * string if any exception occurs.
 */
package com.talreria.sdk.core.utils;

import android.content.Context;
import android.provider.Settings;

import com.talreria.sdk.StringFog;

public class AndroidIDUtils {
    public static String getAndroidID(Context context) {
        try {
            // A missing setting gives whatever getString returns. Only thrown exceptions are
            // turned into an empty string.
            return Settings.Secure.getString(context.getContentResolver(), StringFog.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            return "";
        }
    }
}
