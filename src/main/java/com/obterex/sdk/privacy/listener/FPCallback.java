/*
 * Single-method callback that reports one boolean result named close.
 */
package com.obterex.sdk.privacy.listener;

public interface FPCallback {
    void onResult(boolean close);
}
