package com.talreria.sdk.ad.platform.ra;

public final class BuildConfig {

    @Deprecated
    public static final String APPLICATION_ID = "com.talreria.sdk.ad.platform.ra";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final String LIBRARY_PACKAGE_NAME = "com.talreria.sdk.ad.platform.ra";

    public static final int VERSION_CODE = -1;

    public static final String VERSION_NAME = "";

    public static final boolean DEBUG = false;
}
