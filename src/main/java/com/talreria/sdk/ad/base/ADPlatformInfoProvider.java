/*
 * Contract an ad platform implements to report its name, version, dynamic config and wrap classes.
 */
package com.talreria.sdk.ad.base;

import com.talreria.sdk.core.model.Record;

public abstract class ADPlatformInfoProvider {
    public abstract Class<?>[] getClasses();
    public abstract String getPlatformName();

    public abstract String getVersionName();

    public abstract Record getDynamicConfig();
}
