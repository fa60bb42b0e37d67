package com.obterex.sdk.social.social_apple;

public final class BuildConfig {

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 构建时间
     */
    public static final String BUILD_TIME = "2026.09.03-14.52.50";

    /**
     * 库包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.social.social_apple";

    /**
     * DEBUG 开关
     */
    public static final boolean DEBUG = false;

    /**
     * SDK版本信息
     */
    public static final String SDK_VERSION = "26.7.8.1";

    /**
     * SDK名称
     */
    public static final String SDK_NAME = "fp.plugins.social.social-apple";

    /**
     * Git commit hash
     */
    public static final String GCID = "056a5512544a1b27285e7b4e392414e8887014d5";

    /**
     * FPX 版本
     */
    public static final String FPX_VERSION = "26.7.8";

}
