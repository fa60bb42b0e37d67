/*
 * Holds the upload settings as plain fields. Six of them are fixed by the constructor. The auth
 * token and version have no constructor argument, stay null until their setters run, and may be
 * changed later.
 */
package com.obterex.sdk.plugin.social.upload;

/**
 * Settings of the share-by-upload path: the share API's base URL, the upload server and the
 * values sent with each request.
 */
public class UploadConfig {

    private String appId;
    private String authToken;
    private String ruleName;
    private String version;
    private String baseUrl;
    private String uploadUrl;
    private String channel;
    private String lang;

    public UploadConfig(String appId, String ruleName, String baseUrl, String uploadUrl, String channel, String lang) {
        this.appId = appId;
        this.ruleName = ruleName;
        this.baseUrl = baseUrl;
        this.uploadUrl = uploadUrl;
        this.channel = channel;
        this.lang = lang;
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthToken() {
        return authToken;
    }

    /**
     * Changes this object in place, so every holder of the same instance reads the new token from
     * getAuthToken afterwards.
     */
    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getRuleName() {
        return ruleName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getChannel() {
        return channel;
    }

    public String getLang() {
        return lang;
    }
}
