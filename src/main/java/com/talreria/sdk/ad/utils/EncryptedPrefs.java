/*
 * Stores string values in a named SharedPreferences file as AES-encrypted, Base64-encoded text,
 * using the fixed key and IV constants passed to CoreUtils. putEncrypted encodes the value to
 * bytes, encrypts them, Base64-encodes the result and writes it with apply, so the write lands
 * asynchronously. getDecrypted reverses those steps. A null context makes the write a no-op and
 * makes the read return the default.
 */
package com.talreria.sdk.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;

import java.io.UnsupportedEncodingException;

public class EncryptedPrefs {

    /**
     * Name of the preferences file shared by both the write and the read, so values written by one
     * are visible to the other.
     */
    public static final String PREFS_NAME = StringFog.decode(
        new byte[]{}, new byte[]{}
    );
    public static final String AES_KEY = StringFog.decode(
        new byte[]{}, new byte[]{}
    );
    public static final String AES_IV = StringFog.decode(
        new byte[]{}, new byte[]{}
    );

    private static final String logTag = StringFog.decode(
        new byte[]{}, new byte[]{}
    );

    private static void putEncrypted(Context context, String key, String value) {
        if (context == null) {
            return;
        }

        String encodedString = null;
        try {
            byte[] clearBytes = value.getBytes(
                StringFog.decode(new byte[]{}, new byte[]{})
            );
            byte[] aesEncryptedBytes = CoreUtils.aesEncrypte(clearBytes, AES_KEY, AES_IV);
            encodedString = Base64.encodeToString(aesEncryptedBytes, Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            LogUtils.w(logTag, e.toString());
            CoreUtils.handleExceptions(e);
        }

        // If encoding failed, nothing is written and any earlier value under the key stays as it
        // was.
        if( encodedString != null ) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString(key, encodedString);
            edit.apply();
        }
    }

    private static String getDecrypted(Context context, String key, String defValue) {
        if (context == null) {
            return defValue;
        }

        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        String encValue = prefs.getString(key, null);

        // A key that was never written returns the caller's default without attempting decryption.
        if (encValue == null) {
            return defValue;
        }

        // Only an encoding failure is caught here; an IllegalArgumentException from Base64.decode
        // on malformed stored text reaches the caller.
        try {
            byte[] encBytes = Base64.decode(encValue, Base64.DEFAULT);
            byte[] clearBytes = CoreUtils.aesDecrypte(encBytes, AES_KEY, AES_IV);
            return new String(
                clearBytes, StringFog.decode(new byte[]{}, new byte[]{})
            );
        } catch (UnsupportedEncodingException e) {
            LogUtils.w(logTag, e.toString());
            CoreUtils.handleExceptions(e);
            return defValue;
        }
    }
}
