package com.eldanex.bridge.crashsdk;

import com.eldanex.bridge.WLCGPluginInfo;

/**
 * Implemented by the crash-reporting plugin's application: hands the host the plugin's
 * ICrashCatch.
 */
public interface CrashCatchHandle extends WLCGPluginInfo {
    ICrashCatch getCrashCatch();

    String getPluginName();
}
