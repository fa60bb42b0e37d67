package com.obterex.sdk.fpx.common.help_center;

public final class BuildConfig {
    public static final boolean DEBUG = false;

    /**
     * 包名
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.fpx.common.help_center";

    /**
     * 构建时间(格式：yyyy.MM.dd-HH.mm.ss)
     */
    public static final String BUILD_TIME = "2026.07.11-17.16.38";

    /**
     * Fun sdk name
     */
    public static final String SDK_NAME = "fpx.common.help-center";

    /**
     * Fun sdk version
     */
    public static final String SDK_VERSION = "26.7.0";

    /**
     * Fun mixsdk version
     */
    public static final String FPX_VERSION = "26.7.1";

    /**
     * Fun sdk gcid
     */
    public static final String GCID = "210e8b47c59dc8dcf8b8b834df1b446918c5aaa4";

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";
}
