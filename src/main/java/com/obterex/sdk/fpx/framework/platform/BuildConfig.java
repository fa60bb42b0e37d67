package com.obterex.sdk.fpx.framework.platform;

public final class BuildConfig {
    public static final String FPX_VERSION = "26.7.9";
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_TIME = "2026.09.04-18.45.42";
    public static final String GCID = "fe2debf6cb3074899ffac59f0322ca25fd4bc00f";
    public static final boolean DEBUG = false;
    public static final String SDK_NAME = "fpx.framework.wrapper-platform";
    public static final String SDK_VERSION = "26.7.9.1";
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.framework.platform";
}
