/*
 * Receives module events as a function name, an action and a JSON payload.
 */
package com.obterex.sdk.fpx.core.base;

import org.json.JSONObject;

public interface OnWrapperListener {
    void onModule(String fun, String action, JSONObject data);
}
