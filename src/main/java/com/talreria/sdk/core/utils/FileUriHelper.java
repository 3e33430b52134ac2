package com.talreria.sdk.core.utils;

import android.content.Context;
import android.net.Uri;

import com.talreria.sdk.StringFog;

import java.io.File;
import java.lang.reflect.Method;

public class FileUriHelper {
    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});
    static Class<?> primaryClass;

    static {
        try {
            primaryClass = Class.forName(StringFog.decode(new byte[]{}, new byte[]{}));
        } catch (ClassNotFoundException e) {
            primaryClass = null;
        }
    }

    static Class<?> fallbackClass;

    static {
        try {
            fallbackClass = Class.forName(StringFog.decode(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            fallbackClass = null;
        }
    }

    /**
     * Checks whether the primary class could be loaded.
     *
     * @return true if the primary class is present, otherwise false.
     */
    public static boolean hasPrimaryProvider() {
        return primaryClass != null;
    }

    /**
     * Resolves a URI for the file through the primary class, or the fallback class if the primary one is missing.
     *
     * @param context The application context.
     * @param uriHead The string passed on to the looked-up method.
     * @param file    The file for which the URI is created.
     * @return The URI for the file, or Uri.EMPTY if no class is found or the call fails.
     */
    private static Uri loadFileUri(Context context, String uriHead, File file) {
        Method fileUri = null;
        Uri mFileUri = Uri.EMPTY;
        try {
            if (primaryClass != null) {
                fileUri = primaryClass.getMethod(
                        StringFog.decode(new byte[]{}, new byte[]{}), Context.class, String.class, File.class
                );
                LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
            } else if (fallbackClass != null) {
                fileUri = fallbackClass.getMethod(
                        StringFog.decode(new byte[]{}, new byte[]{}), Context.class, String.class, File.class
                );
                LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
            }

            if (fileUri != null) {
                mFileUri = (Uri) fileUri.invoke(null, context, uriHead, file);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, StringFog.decode(new byte[]{}, new byte[]{}), e);
        }
        return mFileUri;
    }
}
