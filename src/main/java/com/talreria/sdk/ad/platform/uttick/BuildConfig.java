package com.talreria.sdk.ad.platform.uttick;

public final class BuildConfig {
  public static final boolean debug = false;
  public static final String libraryPackageName = "com.talreria.sdk.ad.platform.uttick";
  @Deprecated
  public static final String applicationId = "com.talreria.sdk.ad.platform.uttick";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = -1;
  public static final String versionName = "";
}
