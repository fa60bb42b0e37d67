/*
 * Receives the result of submitting identity data: status, code and parsed config, or an error
 * code and message.
 */
package com.obterex.sdk.auth.userverify.callback;

import com.obterex.sdk.auth.userverify.bean.UserVerifyConfig;

public interface OnSubmitListener {
    void onAuthInfoSuccess(int authStatus, int code, UserVerifyConfig config);

    void onAuthInfoFail(int errorCode, String errorMsg);
}
