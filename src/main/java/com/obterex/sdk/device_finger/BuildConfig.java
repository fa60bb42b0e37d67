package com.obterex.sdk.device_finger;

public final class BuildConfig {
    /* AUTO GENERATED BEGIN */
    /**
     * DO NOT MODIFY
     */
    public static final String GCID = "1b473fef5777659ab48a1ec8b86d78b6fd152b4f";
    /**
     * DO NOT MODIFY
     */
    public static final String SDK_NAME = "fp.plugins.device-finger";
    /**
     * DO NOT MODIFY
     */
    public static final String SDK_VERSION = "26.7.5";
    /**
     * DO NOT MODIFY
     */
    public static final String FPX_VERSION = "26.7.10";
    /**
     * DO NOT MODIFY
     */
    public static final String BUILD_TIME = "2026.09.23-20.37.28";
    /**
     * DO NOT MODIFY
     */
    public static final String BUILD_TYPE = "release";
    /**
     * DO NOT MODIFY
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.obterex.sdk.device_finger";
    /**
     * DO NOT MODIFY
     */
    public static final boolean DEBUG = false;
    /* AUTO GENERATED END */
}
