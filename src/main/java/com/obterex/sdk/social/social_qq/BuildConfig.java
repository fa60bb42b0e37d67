package com.obterex.sdk.social.social_qq;

public final class BuildConfig {

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 构建时间
     */
    public static final String BUILD_TIME = "2026.04.09-17.37.44";

    /**
     * 库包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.social.social_qq";

    /**
     * DEBUG 开关
     */
    public static final boolean DEBUG = false;

    /**
     * SDK版本信息
     */
    public static final String SDK_VERSION = "26.3.1";

    /**
     * SDK名称
     */
    public static final String SDK_NAME = "fp.plugins.social.social-qq";

    /**
     * Git commit hash
     */
    public static final String GCID = "31d1cce894a9a2fd3b6538514db4ac60109e2798";

    /**
     * FPX 版本
     */
    public static final String FPX_VERSION = "26.3.0";

}
