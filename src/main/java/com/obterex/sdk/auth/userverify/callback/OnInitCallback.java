package com.obterex.sdk.auth.userverify.callback;

import com.obterex.sdk.auth.userverify.bean.UserVerifyConfig;

/**
 * Failure separates the HTTP status from a network-check sub-code.
 */
public interface OnInitCallback {
    void onSucceeded(UserVerifyConfig data);

    /**
     * @param url      请求地址
     * @param httpCode HTTP的错误CODE
     * @param subCode  检查网络相关错误码
     * @param msg      msg
     */
    void onFail(String url, int httpCode, int subCode, String msg);
}
