/*
 * Receives the pre-verification result: an adult flag, or a failure message.
 */
package com.obterex.sdk.auth.userverify.callback;

public interface OnPreVerifyCallback {
    void onSucceeded(boolean isAdult);

    void onFail(String errorMessage);
}
