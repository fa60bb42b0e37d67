package com.obterex.sdk.fpx.core.base;

import org.json.JSONObject;

/**
 * Action names the operation whose result is reported in data.
 */
public interface OnWrapperCallback {

    /**
     * wrapper callback to jvm
     *
     * @param wrapperName name
     * @param action      operation
     * @param data        result obj
     */
    void callback(String wrapperName, String action, JSONObject data);
}
