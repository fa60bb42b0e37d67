/*
 * Reports a heartbeat outcome: auth status with tips, or failure details.
 */
package com.obterex.sdk.auth.userverify.callback;

public interface OnHeartCallback {
    void onSucceeded(int authStatus,String tips);

    void onFail(String url,int nextTime,int httpCode,String errMsg);
}
