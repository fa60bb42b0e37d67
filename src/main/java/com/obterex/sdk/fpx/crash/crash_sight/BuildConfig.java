package com.obterex.sdk.fpx.crash.crash_sight;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.crash.crash_sight";
  public static final String BUILD_TYPE = "release";
  // Fields from build type: release
  public static final String SDK_VERSION = "26.7.3";
  public static final String BUILD_TIME = "2026.09.17-15.37.12";
  public static final String GCID = "9c1f65e6ea9cdcd7d92819cb7d0fbd0b6a2e710b";
  public static final String SDK_NAME = "fpx.crash.crash-sight";
  // Fields from default config.
  public static final String FPX_VERSION = "26.7.9";
}
