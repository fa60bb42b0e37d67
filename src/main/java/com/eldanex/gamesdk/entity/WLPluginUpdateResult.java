package com.eldanex.gamesdk.entity;

/**
 * Outcome of a plugin update (updateResultCode; for a patch update 260/270 in place of 210/220).
 */
public class WLPluginUpdateResult {
    public String pluginName;
    public long updateTime;
    public String tenantKey;
    public String baseVersionCode;
    public String pluginPath;
    public WLApplyPatchInfo applyPatchInfo;
    public int updateResultCode;
    public Integer errorCode;
    public Object extraMsg;

    /**
     * A copy for a listener; applyPatchInfo and extraMsg are shared, not copied.
     */
    public WLPluginUpdateResult cloneOne() {
        WLPluginUpdateResult copy = new WLPluginUpdateResult();
        copy.pluginName = pluginName;
        copy.updateTime = updateTime;
        copy.tenantKey = tenantKey;
        copy.baseVersionCode = baseVersionCode;
        copy.pluginPath = pluginPath;
        copy.applyPatchInfo = applyPatchInfo;
        copy.updateResultCode = updateResultCode;
        copy.errorCode = errorCode;
        copy.extraMsg = extraMsg;
        return copy;
    }
}
