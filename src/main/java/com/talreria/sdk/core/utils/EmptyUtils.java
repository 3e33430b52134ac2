/*
 * Answers one emptiness question for strings, collections, maps and arrays alike.
 */
package com.talreria.sdk.core.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class EmptyUtils {

    /** True for null, an empty char sequence, collection or map, and an empty array. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            // Length only counts, so " " is not empty.
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        // Any other non-null object is non-empty. Arrays of every type, primitives included, are
        // measured by reflection, so new int[0] is empty.
        return value.getClass().isArray() && Array.getLength(value) == 0;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }
}
