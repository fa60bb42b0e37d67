/*
 * Mutable holder for server, role and session fields. The constructor sets every field to an empty
 * string, except fpId to "-1" and lang to "en". update copies nine fields from another instance
 * and leaves lang and aid as they are.
 */
package com.obterex.sdk.fpx.core.data;

/**
 * 游戏数据
 */
public class FPXGameData {
    public String serverId;//服务器id
    public String serverName;//服务器名
    public String roleId;//角色id
    public String roleName;//角色名
    public String roleLevel;//角色等级
    /**
     * The constructor replaces this null initializer with an empty string.
     */
    public String createTimeTs = null;//角色创建时间
    public String vipLevel;//vip等级
    public String sessionId;
    public String fpId;
    public String lang;//语言编码,填标准的语言编码，如：zh-CN,en,fr,zh-TW,ja等
    public String aid;

    public FPXGameData() {
        serverId = "";
        serverName = "";
        roleId = "";
        roleName = "";
        roleLevel = "";
        createTimeTs = "";
        vipLevel = "";
        sessionId = "";
        fpId = "-1";
        lang = "en";
        aid = "";
    }

    /**
     * Copies references without checks, including nulls and empty strings, so an unset source
     * field overwrites the value here; the source must be non-null.
     */
    void update(FPXGameData gameData) {
        this.roleId = gameData.roleId;
        this.roleName = gameData.roleName;
        this.roleLevel = gameData.roleLevel;
        this.createTimeTs = gameData.createTimeTs;
        this.vipLevel = gameData.vipLevel;
        this.serverId = gameData.serverId;
        this.serverName = gameData.serverName;
        this.sessionId = gameData.sessionId;
        this.fpId = gameData.fpId;
    }
}
