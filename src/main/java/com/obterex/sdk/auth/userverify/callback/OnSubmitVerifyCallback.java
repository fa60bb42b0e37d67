/*
 * Receives the verification submission result: a success flag, code, state and parsed config, or
 * an error code and text.
 */
package com.obterex.sdk.auth.userverify.callback;

import com.obterex.sdk.auth.userverify.bean.UserVerifyConfig;

public interface OnSubmitVerifyCallback {
    void onSucceeded(boolean isSuccess, int code, boolean state, UserVerifyConfig data);

    void onFail(int errorCode,String errorCodeStr);
}
