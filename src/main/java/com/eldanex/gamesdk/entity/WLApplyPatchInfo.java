/*
 * Plain holder with no logic: each field has a getter and a setter, nothing is checked, and fields
 * never set stay null, or 0 for applyTime.
 */
package com.eldanex.gamesdk.entity;

/**
 * What a patch update did: the patch and the plugin checksums before and after, when it was
 * applied and its message.
 */
public class WLApplyPatchInfo {
    /**
     * Stored exactly as given; nothing here checks that the file exists.
     */
    private String patchPath;
    /**
     * The three checksums are independent strings, and nothing here compares them with each other.
     */
    private String oldPluginMD5;
    private String patchMD5;
    private String newPluginMD5;
    /**
     * A long set by the caller; this class neither fills it in nor interprets it.
     */
    private long applyTime;
    private String message;

    public String getPatchPath() {
        return patchPath;
    }

    public void setPatchPath(String patchPath) {
        this.patchPath = patchPath;
    }

    public String getOldPluginMD5() {
        return oldPluginMD5;
    }

    public void setOldPluginMD5(String oldPluginMD5) {
        this.oldPluginMD5 = oldPluginMD5;
    }

    public String getPatchMD5() {
        return patchMD5;
    }

    public void setPatchMD5(String patchMD5) {
        this.patchMD5 = patchMD5;
    }

    public String getNewPluginMD5() {
        return newPluginMD5;
    }

    public void setNewPluginMD5(String newPluginMD5) {
        this.newPluginMD5 = newPluginMD5;
    }

    public long getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(long applyTime) {
        this.applyTime = applyTime;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
