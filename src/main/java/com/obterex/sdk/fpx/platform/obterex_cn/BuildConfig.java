package com.obterex.sdk.fpx.platform.obterex_cn;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.platform.obterex_cn";
  public static final String BUILD_TYPE = "release";
  // Fields from build type: release
  public static final String SDK_VERSION = "26.7.9.4";
  public static final String BUILD_TIME = "2026.09.16-17.17.33";
  public static final String GCID = "9c1f65e6ea9cdcd7d92819cb7d0fbd0b6a2e710b";
  public static final String SDK_NAME = "fpx.platform.platform-obterex-cn";
  // Fields from default config.
  public static final String FPX_VERSION = "26.7.9";
}
