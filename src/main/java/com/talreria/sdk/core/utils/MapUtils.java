package com.talreria.sdk.core.utils;

import java.util.Map;

public class MapUtils {

    public static Object getObject(Map<?, ?> map, String key) {
        return map == null ? null : map.get(key);
    }

    /** The int under the key (a number or a numeric string); -1 when there is none. */
    public static int getInt(Map<?, ?> map, String key) {
        Object value = getObject(map, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String getString(Map<?, ?> map, String key) {
        Object value = getObject(map, key);
        return value == null ? null : value.toString();
    }
}
