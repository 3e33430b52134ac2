package com.talreria.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.talreria.sdk.StringFog;

import java.util.HashMap;
import java.util.Map;

public class EncryptedPrefs {

    public static final String PREF_NAME = StringFog.a(new byte[]{}, new byte[]{});
    public static final String secretKey = StringFog.a(new byte[]{}, new byte[]{});
    public static final String iv = StringFog.a(new byte[]{}, new byte[]{});
    private static EncryptedPrefs instance = null;
    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});
    
    private SharedPreferences prefs;

    public static EncryptedPrefs getInstance (final Context context){
        if(instance == null){
            synchronized (EncryptedPrefs.class){
                if(instance == null){
                    // Fall back to the application context when none is given
                    final Context effectiveContext = (context != null) ? context : com.talreria.sdk.core.APCore.getContext();
                    instance = new EncryptedPrefs(effectiveContext);
                }
            }
        }
        return instance;
    }
    
    public EncryptedPrefs (final Context context) {
        if (context != null) {
            this.prefs = context.getSharedPreferences(StringFog.a(new byte[]{}, new byte[]{}), 0);
        }
    }
    
    public static final void saveEncrypted(final Context context, final String key, final String value){
        getInstance(context).putString2(key, value, true);
    }
    public static final String getEncrypted(final Context context, final String key, final String defaultValue){
        return getInstance(context).getString(key, defaultValue, true);
    }
    
    /**
     * Ensures prefs is initialized. If null, initializes it using APCore context.
     */
    private void ensurePrefs() {
        if (prefs == null) {
            prefs = com.talreria.sdk.core.APCore.getContext().
                    getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
    }
    
    public final void putInt2 (final String key, final int value) {
        try {
            ensurePrefs();
            prefs.edit().putInt(key, value).apply();
        } catch (final Throwable t) {
            CoreUtils.handleExceptions(t);
        }
    }
    
    public final void putInt(final String key, final int value) {
        putInt2(key, value);
    }

    public final void putLong(final String key, final long value) {
        putLong2(key, value);
    }

    public final void putFloat(final String key, final float value) {
        putFloat2(key, value);
    }

    public final void putString(final String key, final String value, final boolean encrypt) {
        putString2(key, value, encrypt);
    }

    public final void remove(final String key) {
        remove2(key);
    }

    public final int getInt (final String key) {
        try {
            ensurePrefs();
            return prefs.getInt(key, 0);
        } catch (final Throwable t) {
            return 0;
        }
    }
    
    public final void putLong2 (final String key, final long value) {
        try {
            ensurePrefs();
            prefs.edit().putLong(key, value).apply();
        } catch (final Throwable t) {
            CoreUtils.handleExceptions(t);
        }
    }
    
    public final long getLong (final String key, final long defValue) {
        try {
            ensurePrefs();
            return prefs.getLong(key, defValue);
        } catch (final Throwable t) {
            return defValue;
        }
    }
    
    public final void putFloat2 (final String key, final float value) {
        try {
            ensurePrefs();
            prefs.edit().putFloat(key, value).apply();
        } catch (final Throwable t) {
            CoreUtils.handleExceptions(t);
        }
    }
    
    public final float getFloat (final String key) {
        try {
            ensurePrefs();
            return prefs.getFloat(key, 0.0f);
        } catch (final Throwable t) {
            return 0.0f;
        }
    }
    
    private void putPlainString(final String key, final String value) {
        putString2(key, value, false);
    }
    
    public final void putString2(final String key, String value, final boolean encrypt) {
        try {
            ensurePrefs();
            if(encrypt) {
                byte[] encrypted = CryptoUtils.encrypt(value.getBytes(StringFog.a(new byte[]{}, new byte[]{})), secretKey, iv);
                value = Base64.encodeToString(encrypted, Base64.DEFAULT);
            }
            if(!TextUtils.isEmpty(value)) {
                prefs.edit().putString(key, value).apply();
            }
        } catch (final Throwable t) {
            LogUtils.w(TAG, "", t);
        }
    }
    
    // Uses commit() instead of apply() so the value is written synchronously
    private void commitString(final String key, final String value) {
        try {
            ensurePrefs();
            prefs.edit().putString(key, value).commit();
        } catch (final Throwable t) {
            LogUtils.w(TAG, "", t);
            CoreUtils.handleExceptions(t);
        }
    }
    
    private String getPlainString(final String key, final String defValue) {
        return getString(key, defValue, false);
    }
    
    public final String getString(final String key, final String defValue, final boolean encrypted) {
        try {
            ensurePrefs();
            String value = prefs.getString(key, defValue);
            if(encrypted && !TextUtils.isEmpty(value)) {
                byte[] encryptedBytes = Base64.decode(value, Base64.DEFAULT);
                byte[] decrypted = CryptoUtils.decrypt(encryptedBytes, secretKey, iv);
                value = new String(decrypted, StringFog.a(new byte[]{}, new byte[]{}));
            }
            return value;
        } catch (final Throwable t) {
            LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}), t);
            return defValue;
        }
    }
    
    public final void remove2 (final String key){
        try {
            ensurePrefs();
            prefs.edit().remove(key).apply();
        } catch (final Throwable t){
            LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}), t);
        }
    }
    
    public final boolean contains (final String key){
        try {
            ensurePrefs();
            return prefs.contains(key);
        } catch (final Throwable t){
            LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}), t);
            return false;
        }
    }

    private Map<String, ?> getAll(){
        try {
            ensurePrefs();
            return prefs.getAll();
        } catch (final Exception ex){
            return new HashMap<>();
        }
    }

}
