package com.obterex.sdk.fpx.core.base;

/**
 * Receives plugin bridge messages with the arguments still in JSON text form.
 */
public interface OnBridgeHookListener {

    /**
     * plugin to jvm : bridge message hook
     */
    void callback(String pluginName, String action, String argJson);
}
