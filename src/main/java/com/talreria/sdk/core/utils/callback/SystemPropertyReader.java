/*
 * Resolves a static String-taking method on a class loaded by name, once, and calls it to read
 * values by key. The singleton constructor stores that method in a static field, so getInstance
 * must run before getProperty can return anything but an empty string.
 */
package com.talreria.sdk.core.utils.callback;

import android.util.Log;

import com.talreria.sdk.StringFog;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    private static SystemPropertyReader instance;

    private static final String TAG = "";

    private static Method getPropertyMethod;

    private SystemPropertyReader() {
        Class<?> clz = loadClassByName(StringFog.a(new byte[]{}, new byte[]{}));
        getPropertyMethod = findGetMethod(clz);
    }

    public static SystemPropertyReader getInstance() {
        if (instance == null) {
            synchronized (SystemPropertyReader.class) {
                if (instance == null) {
                    instance = new SystemPropertyReader();
                }
            }
        }
        return instance;
    }

    /**
     * Tries Class.forName first, then the system class loader; when both fail it returns null, and
     * findGetMethod then yields null too.
     */
    private static Class loadClassByName(String className) {
        Class<?> clz = null;
        try {
            clz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());
            try {
                clz = ClassLoader.getSystemClassLoader().loadClass(className);
            } catch (ClassNotFoundException e2) {
                Log.e(TAG, e2.getMessage());
            }
        }
        return clz;
    }

    private static Method findGetMethod(Class clz) {
        Method getMethod = null;
        if (clz != null) {
            try {
                // getMethod finds only public methods, and the invocation passes a null receiver,
                // so the method must be static.
                getMethod = clz.getMethod(StringFog.a(new byte[]{}, new byte[]{}), String.class);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return getMethod;
    }

    /**
     * A null key, a missing method, a null result or a caught reflective or cast failure all give
     * an empty string; results are trimmed, so "  42 " becomes "42".
     */
    public static String getProperty(String property) {
        if (property == null) {
            return "";
        }
        String value = "";
        try {
            Object result = getPropertyMethod != null ? getPropertyMethod.invoke(null, property) : null;
            if (result != null) {
                value = (String) result;
                value = value.trim();
            }
        } catch (Exception ignored) {
        }
        return value;
    }
}
