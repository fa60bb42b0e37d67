/*
 * Settings read by PrivacyInternal after attach. appId, packageId and companyId fill the version
 * request body, defVersion seeds the stored terms version the first time, and skipShowPrivacy
 * bypasses the acceptance dialog. The other fields are only stored and returned here. The
 * five-argument constructor delegates to the two-argument one and then sets the channel and
 * package ids, so anything not passed stays null or false until its setter runs.
 */
package com.obterex.sdk.privacy.bean;

public class FPPrivacyConfig {
    /*** server url */
    private String serverUrl;
    /*** app id */
    private String appId;

    /*** 渠道id */
    private String channelId;
    /*** 子渠道id */
    private String subChannelId;
    /*** 包唯一标识 */
    private String packageId;
    /*** 默认隐私版本， 比如 1.0.0 */
    private String defVersion;
    /*** 公司 标识 */
    private String companyId;
    /**
     * 跳过显示隐私协议
     */
    private boolean skipShowPrivacy;
    /**
     * 本地协议链接
     */
    private FPLocalPrivacyTerms terms;

    public FPPrivacyConfig() {
    }

    /**
     * 构造方法
     *
     * @param appId appId 参数
     * @param serverUrl url 参数
     */
    public FPPrivacyConfig(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    /**
     * 构造方法-所有参数
     *
     * @param appId appId 参数
     * @param serverUrl url 参数
     * @param channelId 渠道ID
     * @param subChannelId 子渠道ID
     * @param packageId 包ID
     */
    public FPPrivacyConfig(String appId, String serverUrl, String channelId, String subChannelId, String packageId) {
        // Delegating keeps the appId and serverUrl assignments in one place; companyId,
        // defVersion, terms and skipShowPrivacy still need their setters.
        this(appId, serverUrl);
        this.channelId = channelId;
        this.subChannelId = subChannelId;
        this.packageId = packageId;
    }

    /**
     * Left null unless set; hasUpdateVersion stores it and compares it with the remote version
     * when no version is stored yet.
     */
    public String getDefVersion() {
        return defVersion;
    }

    public void setDefVersion(String defVersion) {
        this.defVersion = defVersion;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getSubChannelId() {
        return subChannelId;
    }

    public void setSubChannelId(String subChannelId) {
        this.subChannelId = subChannelId;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * 设置渠道ID
     *
     * @param channelId 渠道ID
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * 配置appId
     *
     * @param appId appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public FPLocalPrivacyTerms getTerms() {
        return terms;
    }

    public void setTerms(FPLocalPrivacyTerms terms) {
        this.terms = terms;
    }

    /**
     * When true, showPrivacy still runs the remote version check, but then reports acceptance
     * without showing anything or storing the answer.
     */
    public boolean isSkipShowPrivacy() {
        return skipShowPrivacy;
    }

    /**
     * 是否跳过隐私协议
     *
     * @param skipShowPrivacy true:跳过，否则相反
     */
    public void setSkipShowPrivacy(boolean skipShowPrivacy) {
        this.skipShowPrivacy = skipShowPrivacy;
    }
}
