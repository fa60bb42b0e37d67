/*
 * Exposes this pay module's build name and version from BuildConfig and logs them, with the FPX
 * version and GCID, through FunLog; print swallows any failure.
 */
package com.obterex.sdk.fpx.platform.obterex_cn.pay;

import com.milavia.sdk.base.log.FunLog;

public final class SdkInfo {
    public static void print() {
        try {
            FunLog.logVersion(BuildConfig.SDK_NAME, BuildConfig.FPX_VERSION, BuildConfig.SDK_VERSION,BuildConfig.GCID);
        } catch (Throwable e) {
        }
    }

    public static String sdkVersion() {
        return BuildConfig.SDK_VERSION;
    }

    public static String name() {
        return BuildConfig.SDK_NAME;
    }
}
