/*
 * Hands this package's BuildConfig name, FPX version, SDK version and commit hash to
 * FunLog.logVersion.
 */
package com.obterex.sdk.privacy_policy.res_cn;

import com.milavia.sdk.base.log.FunLog;

public final class SdkInfo {

    public static void print() {
        FunLog.logVersion("fp.obterex.privacy-policy-res-cn", "26.7.1", "26.7.0", "210e8b47c59dc8dcf8b8b834df1b446918c5aaa4");
    }
}
