/*
 * Result codes matched against the "code" field of server replies; SUCCESS is zero, and
 * CODE_HTTP_ERROR marks transport failures in place of a server code.
 */
package com.obterex.sdk.auth.userverify.api;

public class APICodeConstant {

    /**
     * 响应成功 0
     */
    public static final int SUCCESS = 0;

    /**
     * 将用户踢下线，例如：超过了时间限制
     */
    public static final  int CODE_TICK_OUT = 160037;

    /**
     * 倒计时提醒
     */
    public static final  int CODE_COUNTDOWN_TIPS = 160038;

    /**
     * 用户认证结果：认证未通过
     */
    public static final  int CODE_VERIFY_FAIL = 160041;

    /**
     * HTTP 请求失败
     */
    public static final  int CODE_HTTP_ERROR = -1;

}
