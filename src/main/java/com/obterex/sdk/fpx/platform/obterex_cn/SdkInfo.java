/*
 * Exposes this module's SDK name and version, and print passes the name, FPX version, SDK version
 * and GCID to FunLog.logVersion, ignoring any Throwable it raises.
 */
package com.obterex.sdk.fpx.platform.obterex_cn;

import com.milavia.sdk.base.log.FunLog;

public class SdkInfo {

    public static String name() {
        return BuildConfig.SDK_NAME;
    }

    public static String sdkVersion() {
        return BuildConfig.SDK_VERSION;
    }

    public static void print() {
        try {
            FunLog.logVersion(BuildConfig.SDK_NAME, BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION, BuildConfig.GCID);
        } catch (Throwable ignore) {

        }
    }
}
