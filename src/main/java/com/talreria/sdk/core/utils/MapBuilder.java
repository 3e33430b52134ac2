/*
 * Pairs a key array with a value array by index into a HashMap.
 */
package com.talreria.sdk.core.utils;

import android.util.Log;

import com.talreria.sdk.StringFog;

import java.util.HashMap;
import java.util.Map;

/**
 * map构造器
 *
 */
public class MapBuilder {
    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});

    /**
     * 由键数组和值数组构造map
     *
     * @param keys   string数组
     * @param values object数组
     * @return 构造的map，两个数组长度不一致时为null
     */
    public static Map<String, Object> toMap(String[] keys, Object[] values) {
        Map<String, Object> map = new HashMap<>();

        // Mismatched lengths log an error and return null, so callers must check for null; for
        // example, keys {a,b} with values {1} gives null. A null array throws
        // NullPointerException.
        if (keys.length != values.length) {
            Log.e(TAG, StringFog.decode(new byte[]{}, new byte[]{}));
            return null;
        }

        for (int i = 0; i < keys.length; i++) {
            // When a key repeats, the later value wins.
            map.put(keys[i], values[i]);
        }

        return map;
    }
}
