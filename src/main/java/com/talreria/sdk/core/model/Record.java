/*
 * Describes a record by tag, version, name, extra and suffix, all supplied by subclasses.
 */
package com.talreria.sdk.core.model;

import com.talreria.sdk.StringFog;

public abstract class Record {

    public abstract String getTag();

    public abstract int getVersion();

    public abstract String getName();

    public abstract String getExtra();

    public abstract String getSuffix();

    @Override
    public String toString() {
        // Joins version, name, extra and suffix between decoded separators. The tag is left out,
        // so records with different tags can print the same text.
        return StringFog.decode(new byte[]{}, new byte[]{}) + getVersion() + StringFog.decode(new byte[]{}, new byte[]{}) + getName() + StringFog.decode(new byte[]{}, new byte[]{}) + getExtra() + StringFog.decode(new byte[]{}, new byte[]{}) + getSuffix() + StringFog.decode(new byte[]{}, new byte[]{});
    }
}
