package com.obterex.sdk.fpx.framework.social;

public final class BuildConfig {
    public static final String FPX_VERSION = "26.3.0";
    public static final String BUILD_TYPE = "release";
    public static final String BUILD_TIME = "2026.04.09-17.33.46";
    public static final String GCID = "31d1cce894a9a2fd3b6538514db4ac60109e2798";
    public static final boolean DEBUG = false;
    public static final String SDK_NAME = "fpx.framework.wrapper-social";
    public static final String SDK_VERSION = "26.3.0";
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.framework.social";
}
