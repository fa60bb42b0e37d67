package com.milavia.sdk.fun_base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.milavia.sdk.fun_base";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_NAME = "fp.plugins.fun-base";
  public static final String SDK_VERSION = "26.7.16.2";
  public static final String FPX_VERSION = "26.7.9";
  public static final String GCID = "fe2debf6cb3074899ffac59f0322ca25fd4bc00f";
  public static final String BUILD_TIME = "2026.09.04-18.44.48";
}
