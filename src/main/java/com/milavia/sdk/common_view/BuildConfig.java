package com.milavia.sdk.common_view;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.milavia.sdk.common_view";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_NAME = "fp.plugins.common-view";
  public static final String SDK_VERSION = "26.7.8";
  public static final String FPX_VERSION = "26.7.8";
  public static final String GCID = "6832d98794718bfe8b9e1b5e4c71ee07f24d831a";
  public static final String BUILD_TIME = "2026.08.22-18.40.44";
}
