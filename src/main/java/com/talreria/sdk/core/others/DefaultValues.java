/*
 * Holds shared fallback values: null for String and zero for int, long, double and float.
 */
package com.talreria.sdk.core.others;

public class DefaultValues {

    public static final String defaultString = null;

    public static final int defaultInt=0;

    public static final long defaultLong=0l;

    public static final double defaultDouble=0.0;

    public static final float defaultFloat=0.0f;
}
