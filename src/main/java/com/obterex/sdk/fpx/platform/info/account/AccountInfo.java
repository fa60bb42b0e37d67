/*
 * Mutable holder for a logged-in user's id, login token, channel id and a map of extra values, all
 * printed by toString.
 */
package com.obterex.sdk.fpx.platform.info.account;

import java.util.HashMap;
import java.util.Map;

public class AccountInfo {

    /**
     * 用户id
     */
    public String userId;

    /**
     * 用户登录校验token
     */
    public String token;

    /**
     * 第三方渠道校验id
     */
    public String channelId;

    /**
     * 其他数据
     */
    public final Map<String, Object> otherData = new HashMap<>();

    @Override
    public String toString() {
        // Prints every field, including the token in full.
        return "AccountInfo{" +
                "userId='" + userId + '\'' +
                ", token='" + token + '\'' +
                ", otherData=" + otherData +
                ", channelId='" + channelId + '\'' +
                '}';
    }
}
