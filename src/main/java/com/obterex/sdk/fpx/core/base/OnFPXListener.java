package com.obterex.sdk.fpx.core.base;

/**
 * The game's listener for every FPX result: module, function and the result JSON as text.
 */
public interface OnFPXListener {
    void callback(String module, String func, String data);
}
