package com.obterex.sdk.privacy_policy;

public final class BuildConfig {

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 构建时间
     */
    public static final String BUILD_TIME = "2026.07.17-15.03.14";

    /**
     * 库包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.privacy_policy";

    /**
     * DEBUG 开关
     */
    public static final boolean DEBUG = false;

    /**
     * SDK版本信息
     */
    public static final String SDK_VERSION = "26.7.2";

    /**
     * SDK名称
     */
    public static final String SDK_NAME = "fp.obterex.privacy-policy";

    /**
     * Git commit hash
     */
    public static final String GCID = "4e50d26526a48443b40fcbe17dfa4073f503c870";

    /**
     * FPX 版本
     */
    public static final String FPX_VERSION = "26.7.2";

}
