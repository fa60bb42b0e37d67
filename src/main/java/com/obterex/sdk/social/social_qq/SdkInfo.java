package com.obterex.sdk.social.social_qq;

import com.milavia.sdk.base.log.FunLog;

public final class SdkInfo {

    public static void print() {
        FunLog.logVersion("fp.plugins.social.social-qq", "26.3.0", "26.3.1", "31d1cce894a9a2fd3b6538514db4ac60109e2798");
    }
}
