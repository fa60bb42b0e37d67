package com.obterex.sdk.tool;

public final class BuildConfig {

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 构建时间
     */
    public static final String BUILD_TIME = "2026.09.04-19.05.31";

    /**
     * 库包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.tool";

    /**
     * DEBUG 开关
     */
    public static final boolean DEBUG = false;

    /**
     * SDK版本信息
     */
    public static final String SDK_VERSION = "26.7.9";

    /**
     * SDK名称
     */
    public static final String SDK_NAME = "fp.plugins.tools";

    /**
     * Git commit hash
     */
    public static final String GCID = "9f46d70285e83dfc9862507931ea5c95d7ec68a7";

    /**
     * FPX 版本
     */
    public static final String FPX_VERSION = "26.7.9";

}
