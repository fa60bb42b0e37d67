package com.obterex.sdk.fpx.core.base;

import org.json.JSONObject;

/**
 * Code and msg describe the outcome; data carries the result object.
 */
public interface OnPluginCallback {
    /**
     * plugin callback to jvm
     *
     * @param data result obj
     */
    void callback(String pluginName, int code, String msg, JSONObject data);
}
