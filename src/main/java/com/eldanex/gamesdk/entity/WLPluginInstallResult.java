package com.eldanex.gamesdk.entity;

/**
 * Outcome of a plugin install: installResultCode 110 success, 119 a non-base plugin failed, 120
 * failed; errorCode tells the failure; installCount which attempt it was.
 */
public class WLPluginInstallResult {
    public String pluginName;
    public int installResultCode;
    public int errorCode;
    public int currentVersion;
    public Object extraMsg;
    public int installCount;

    public WLPluginInstallResult(String pluginName) {
        this.pluginName = pluginName;
    }

    /**
     * A copy for a listener; extraMsg is shared, not copied.
     */
    public WLPluginInstallResult cloneOne() {
        WLPluginInstallResult copy = new WLPluginInstallResult(pluginName);
        copy.installResultCode = installResultCode;
        copy.errorCode = errorCode;
        copy.currentVersion = currentVersion;
        copy.extraMsg = extraMsg;
        copy.installCount = installCount;
        return copy;
    }
}
