package com.obterex.sdk.fpx.advert.attribution;

/**
 * 包含sdk信息，version,gc版本号等
 *
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.advert.attribution";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_NAME = "fpx.advert.advert-attribution";
  public static final String SDK_VERSION = "26.7.5";
  public static final String BUILD_TIME = "2026.08.06-15.44.16";
  public static final String GCID = "70e1da8b18efe140e2823da4bc347f239d63131e";
  public static final String FPX_VERSION = "26.7.5";
}
