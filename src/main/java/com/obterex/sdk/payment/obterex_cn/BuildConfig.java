package com.obterex.sdk.payment.obterex_cn;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.payment.obterex_cn";
  public static final String SDK_NAME = "fp.platforms.fun-payment-cn";
  public static final String SDK_VERSION = "26.7.8";
  public static final String FPX_VERSION = "26.7.8";
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_TIME = "2026.08.24-10.28.08";
  public static final String GCID = "6832d98794718bfe8b9e1b5e4c71ee07f24d831a";
}
