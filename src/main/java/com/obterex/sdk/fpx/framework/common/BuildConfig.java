package com.obterex.sdk.fpx.framework.common;

public final class BuildConfig {
    public static final String FPX_VERSION = "26.7.2";
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_TIME = "2026.07.18-15.59.14";
    public static final String GCID = "7e4ba2b1794b8633464beae0d90615ec5a3df5a6";
    public static final boolean DEBUG = false;
    public static final String SDK_NAME = "fpx.framework.wrapper-common";
    public static final String SDK_VERSION = "26.7.2";
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.framework.common";
}
