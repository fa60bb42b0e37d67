package com.obterex.sdk.social.social_core;

public final class BuildConfig {

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 构建时间
     */
    public static final String BUILD_TIME = "2026.08.18-16.52.17";

    /**
     * 库包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.social.social_core";

    /**
     * DEBUG 开关
     */
    public static final boolean DEBUG = false;

    /**
     * SDK版本信息
     */
    public static final String SDK_VERSION = "26.7.7";

    /**
     * SDK名称
     */
    public static final String SDK_NAME = "fp.plugins.social.social-core";

    /**
     * Git commit hash
     */
    public static final String GCID = "29561dae6d350e021e33f80c5907127c375e06f9";

    /**
     * FPX 版本
     */
    public static final String FPX_VERSION = "26.7.7";

}
