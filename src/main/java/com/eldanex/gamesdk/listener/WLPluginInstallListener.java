package com.eldanex.gamesdk.listener;

import com.eldanex.gamesdk.entity.WLPluginInstallResult;

/**
 * Told, on the main thread, how the game plugin's install ended.
 */
public interface WLPluginInstallListener {
    void installPluginResult(WLPluginInstallResult result);
}
