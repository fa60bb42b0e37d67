package com.obterex.sdk.fpx.platform.obterex_cn.pay;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String SDK_NAME = "fpx.platform.platform-obterex-cn-pay";
  public static final String SDK_VERSION = "26.7.8.1";
  public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.platform.obterex_cn.pay";
  public static final String BUILD_TYPE = "release";
  public static final String GCID = "6832d98794718bfe8b9e1b5e4c71ee07f24d831a";
  public static final String BUILD_TIME = "2026.08.24-10.27.39";
  public static final String FPX_VERSION = "26.7.8";
}
