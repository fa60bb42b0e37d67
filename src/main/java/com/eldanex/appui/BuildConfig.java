package com.eldanex.appui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.eldanex.appui";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
  // Field from default config.
  public static final boolean IS_RELEASE = false;
  // Field from default config.
  public static final String sdkChannel = "Main";
  // Field from default config.
  public static final String sdkPlatform = "ARM";
  // Field from default config.
  public static final String sdkType = "Hotfix";
}
