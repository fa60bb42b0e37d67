package com.obterex.sdk.platforms.fp_account;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.platforms.fp_account";
  public static final String BUILD_TYPE = "release";
  // Fields from build type: release
  public static final String SDK_VERSION = "26.7.11.6";
  public static final String BUILD_TIME = "2026.09.26-17.20.54";
  public static final String GCID = "b5bc3f3d7df8d015faad02319e91fd6fe5a3ed57";
  public static final String SDK_NAME = "fp.platforms.fun-account";
  // Fields from default config.
  public static final String FPX_VERSION = "26.7.10";
}
