package com.eldanex.gamesdk.entity;

/**
 * Whole update: replaces the plugin with the package at pluginPath.
 */
public class WLPluginUpdate extends WLUpdateBase {
    private String pluginPath;

    public String getPluginPath() {
        return pluginPath;
    }

    public void setPluginPath(String pluginPath) {
        this.pluginPath = pluginPath;
    }
}
