/*
 * Fixes version at 0 and, through final overrides, extra and suffix as empty strings, so
 * subclasses supply only tag and name.
 */
package com.talreria.sdk.core.model;

public abstract class DefaultRecord extends Record {

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public final String getExtra() {
        return "";
    }

    @Override
    public final String getSuffix() {
        return "";
    }
}
