package com.obterex.sdk.social.social_wechat;

import com.milavia.sdk.base.log.FunLog;

public final class SdkInfo {

    public static void print() {
        FunLog.logVersion("fp.plugins.social.social-wechat", "26.7.1", "26.7.0", "210e8b47c59dc8dcf8b8b834df1b446918c5aaa4");
    }
}
