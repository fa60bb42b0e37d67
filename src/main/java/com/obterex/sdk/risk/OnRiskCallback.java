/*
 * Result sink: code 1 carries the captcha result and -1 means failure.
 */
package com.obterex.sdk.risk;

public interface OnRiskCallback {
    /**
     * 回调
     */
    void callback(int code, String msg);
}
