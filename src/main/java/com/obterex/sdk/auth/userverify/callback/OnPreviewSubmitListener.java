/*
 * Receives the pre-verification outcome: the submitted name, ID number and adult flag, or an
 * error.
 */
package com.obterex.sdk.auth.userverify.callback;

public interface OnPreviewSubmitListener {
    void onPreAuthInfoSuccess(String name, String idNumber, boolean isAdult);

    void onPreAuthInfoFail(int errorCode, String errorMsg);
}
