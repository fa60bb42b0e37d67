package com.eldanex.bridge;

/**
 * Version of a loaded plugin, as the plugin itself reports it.
 */
public interface WLCGPluginInfo {
    String getPluginVersion();

    int getPluginVersionCode();
}
