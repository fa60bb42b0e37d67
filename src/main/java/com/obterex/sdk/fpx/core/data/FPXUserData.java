/*
 * Mutable holder for the logged-in user's account and session fields. update copies every field
 * from another instance by reference, so afterwards both share the same fpIdList.
 */
package com.obterex.sdk.fpx.core.data;

import java.util.List;

/**
 * 用户数据
 */
public class FPXUserData {
    public String accountId;//账号id
    public String userId;//游戏用户ID
    public String ticket;//登录验证码
    public String loginData;//登陆数据
    public long userIdCreateTs = 0;//创号时间
    /**
     * Null until update assigns one, and then it is the same list object the source holds.
     */
    public List<Long> fpIdList;//所有FPID列表
    public long currentFpId;//当前FPID
    public boolean isNew;
    public String sessionKey;
    public long deleteAccountTimeDown;
    public boolean isFormal;//是否为正式账号

    public FPXUserData() {
    }

    /**
     * Package-private and called by FPXData.updateUserData; a null argument throws
     * NullPointerException on the first field read.
     */
    void update(FPXUserData userData) {
        this.accountId = userData.accountId;
        this.userId = userData.userId;
        this.ticket = userData.ticket;
        this.loginData = userData.loginData;
        this.sessionKey = userData.sessionKey;
        this.isNew = userData.isNew;
        this.fpIdList = userData.fpIdList;
        this.currentFpId = userData.currentFpId;
        this.userIdCreateTs = userData.userIdCreateTs;
        this.deleteAccountTimeDown = userData.deleteAccountTimeDown;
        this.isFormal = userData.isFormal;
    }

    @Override
    public String toString() {
        return "FPXUserData{" +
                "accountId='" + accountId + '\'' +
                ", userId='" + userId + '\'' +
                ", ticket='" + ticket + '\'' +
                ", loginData='" + loginData + '\'' +
                ", userIdCreateTs=" + userIdCreateTs +
                ", fpIdList=" + fpIdList +
                ", currentFpId=" + currentFpId +
                ", isNew=" + isNew +
                ", sessionKey='" + sessionKey + '\'' +
                ", deleteAccountTimeDown=" + deleteAccountTimeDown +
                ", isFormal=" + isFormal +
                '}';
    }
}
