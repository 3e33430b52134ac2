package com.talreria.sdk.core.utils;

import android.content.Context;

import com.talreria.sdk.StringFog;

public class AppPrefs {
    public static final String timestampKey = StringFog.a(new byte[]{}, new byte[]{});
    private static final String valueKey = StringFog.a(new byte[]{}, new byte[]{});

    public static void saveValue(final Context context, final String value) {
        EncryptedPrefs.saveEncrypted(context, valueKey, value);
    }

    public static String getValue(final Context context) {
        return EncryptedPrefs.getEncrypted(context, valueKey, "");
    }

    public static boolean hasValue(final Context context, final String key) {
        return EncryptedPrefs.getInstance(context).contains(key);
    }

    public static void saveTimestamp(final Context context, final long timestamp) {
        EncryptedPrefs.getInstance(context).putLong2(timestampKey, timestamp);
    }

    public static long getTimestamp(final Context context) {
        return EncryptedPrefs.getInstance(context).getLong(timestampKey, System.currentTimeMillis());
    }
}
