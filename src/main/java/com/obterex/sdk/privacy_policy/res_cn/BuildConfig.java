package com.obterex.sdk.privacy_policy.res_cn;

public final class BuildConfig {

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 构建时间
     */
    public static final String BUILD_TIME = "2026.07.11-14.35.32";

    /**
     * 库包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.privacy_policy.res_cn";

    /**
     * DEBUG 开关
     */
    public static final boolean DEBUG = false;

    /**
     * SDK版本信息
     */
    public static final String SDK_VERSION = "26.7.0";

    /**
     * SDK名称
     */
    public static final String SDK_NAME = "fp.obterex.privacy-policy-res-cn";

    /**
     * Git commit hash
     */
    public static final String GCID = "210e8b47c59dc8dcf8b8b834df1b446918c5aaa4";

    /**
     * FPX 版本
     */
    public static final String FPX_VERSION = "26.7.1";

}
