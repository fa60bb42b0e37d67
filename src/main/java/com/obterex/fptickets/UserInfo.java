/*
 * Holds one user's app, channel, account and role identifiers read from a JSON object and can
 * write them back out. The constructor and toJson use the same eleven keys, so a UserInfo built
 * from its own toJson() output carries the same values. The getters and setters do nothing beyond
 * reading and assigning the fields.
 */
package com.obterex.fptickets;

import com.milavia.sdk.base.utils.FunJson;

import org.json.JSONObject;

public class UserInfo {

    /**
     * Key names mix styles: most are camelCase, while fp_uid, role_id and role_name use
     * underscores, and the constructor and toJson must stay in step on each.
     */
    private String appId;
    private String accountId;
    private String serverId;
    private String channel;
    private String subchannel;
    private String pkgChannel;
    private String lang;
    private String fpUid;
    private String fpid;
    private String roleId;
    private String roleName;

    /**
     * jsonObject must be non-null. Missing keys become "", so the fields start non-null; only a
     * setter can later store null.
     */
    public UserInfo(JSONObject jsonObject) {

        this.appId = jsonObject.optString("appId", "");
        this.channel = jsonObject.optString("channel", "");
        this.subchannel = jsonObject.optString("subchannel", "");
        this.pkgChannel = jsonObject.optString("pkgChannel", "");
        this.lang = jsonObject.optString("lang", "");
        this.serverId = jsonObject.optString("serverId", "");
        this.accountId = jsonObject.optString("accountId", "");
        // The JSON key "fp_uid" fills fpUid, while "fpid" fills the separate fpid field.
        this.fpUid = jsonObject.optString("fp_uid", "");
        this.fpid = jsonObject.optString("fpid", "");
        this.roleId = jsonObject.optString("role_id", "");
        this.roleName = jsonObject.optString("role_name", "");
    }

    /**
     * Builds a new object on each call, using exactly the keys the constructor reads, so values
     * set through setters appear here.
     */
    public JSONObject toJson() {

        JSONObject jsonObject = new JSONObject();
        FunJson.put(jsonObject, "appId", appId);
        FunJson.put(jsonObject, "channel", channel);
        FunJson.put(jsonObject, "subchannel", subchannel);
        FunJson.put(jsonObject, "pkgChannel", pkgChannel);
        FunJson.put(jsonObject, "lang", lang);
        FunJson.put(jsonObject, "serverId", serverId);
        FunJson.put(jsonObject, "accountId", accountId);
        FunJson.put(jsonObject, "fp_uid", fpUid);
        FunJson.put(jsonObject, "fpid", fpid);
        FunJson.put(jsonObject, "role_id", roleId);
        FunJson.put(jsonObject, "role_name", roleName);
        return jsonObject;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubchannel() {
        return subchannel;
    }

    public void setSubchannel(String subchannel) {
        this.subchannel = subchannel;
    }

    public String getPkgChannel() {
        return pkgChannel;
    }

    public void setPkgChannel(String pkgChannel) {
        this.pkgChannel = pkgChannel;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getFpUid() {
        return fpUid;
    }

    public void setFpUid(String fpUid) {
        this.fpUid = fpUid;
    }

    public String getFpid() {
        return fpid;
    }

    public void setFpid(String fpid) {
        this.fpid = fpid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }
}
