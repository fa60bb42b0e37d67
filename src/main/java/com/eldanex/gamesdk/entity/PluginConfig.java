package com.eldanex.gamesdk.entity;

import android.text.TextUtils;

/**
 * Which plugin package to load: the base one shipped with the app (pluginType 1) or an installed
 * update (pluginType 0), where it is cached and its version codes. Saved as JSON under its
 * plugin name.
 */
public class PluginConfig {
    public int pluginType;
    public String partKey;
    public String pluginCacheDir;
    public String pluginName;
    public String pluginFileName;
    public int baseVerCode;
    public int verCode;

    /**
     * Whether this (saved) config may be used in place of defaultConfig: the same plugin and part,
     * built on the same base version, and no older than the default.
     */
    public boolean checkWithDefaultPlugin(PluginConfig defaultConfig) {
        return TextUtils.equals(pluginName, defaultConfig.pluginName)
                && TextUtils.equals(partKey, defaultConfig.partKey)
                && baseVerCode == defaultConfig.baseVerCode
                && verCode >= defaultConfig.verCode;
    }
}
