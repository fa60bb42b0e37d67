// Stand-in for the ads strategy SDK's InitConfig (com.obterex.fp.ads.strategy.bean), which is not
// in the tree and no registry serves: app id, server URL, package id and sub-channel for init.
package com.obterex.fp.ads.strategy.bean;

public class InitConfig {

    private String appId;
    private String baseUrl;
    private String packageId;
    private String subChannelCode;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public void setSubChannelCode(String subChannelCode) {
        this.subChannelCode = subChannelCode;
    }

    @Override
    public String toString() {
        return "InitConfig{appId=" + appId + ", baseUrl=" + baseUrl + ", packageId=" + packageId
                + ", subChannelCode=" + subChannelCode + "}";
    }
}
