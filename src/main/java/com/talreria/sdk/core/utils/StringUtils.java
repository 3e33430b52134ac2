package com.talreria.sdk.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class StringUtils {

    /** The text that the Base64 string encodes; null when it is no Base64. */
    public static String base64Decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean isAsciiPrintable(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 32 || c > 126) {
                return false;
            }
        }
        return true;
    }

    /** The values quoted and comma separated, for an SQL IN list. */
    public static String joinStrings(String[] values) {
        StringBuilder sb = new StringBuilder();
        for (String value : values) {
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append('\'').append(value.replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    /** The number with grouping separators, e.g. 12,345. */
    public static String toNumberFormat(long number) {
        return java.text.NumberFormat.getIntegerInstance().format(number);
    }
}
