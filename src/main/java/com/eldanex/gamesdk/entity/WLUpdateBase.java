package com.eldanex.gamesdk.entity;

/**
 * An update request for one plugin ("wl_game" or "wl_catchcrash") of a tenant.
 */
public class WLUpdateBase {
    private String pluginName;
    private String tenantKey;

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
