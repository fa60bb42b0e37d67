package com.eldanex.gamesdk.listener;

import com.eldanex.gamesdk.entity.WLPluginUpdateResult;

/**
 * Told, on the main thread, how a plugin update ended.
 */
public interface WLPluginUpdateListener {
    void onUpdateResult(WLPluginUpdateResult result);
}
