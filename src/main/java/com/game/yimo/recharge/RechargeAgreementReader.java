package com.game.yimo.recharge;

import androidx.annotation.Nullable;

import com.game.yimo.MyApplication;

/** Reads the recharge user agreement URL from the runtime configuration. */
public final class RechargeAgreementReader {

    private RechargeAgreementReader() {
    }

    @Nullable
    public static String readUserAgreementUrl() {
        return MyApplication.requireRuntimeConfiguration().getRecharge().getUserAgreementUrl();
    }
}
