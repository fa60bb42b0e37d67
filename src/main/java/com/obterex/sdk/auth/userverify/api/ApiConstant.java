/*
 * Endpoint paths relative to the server URL, each prefixed with VERSION; UserVerifyApi joins them
 * with a slash, so API_HEART becomes mServerUrl + "/api/ping".
 */
package com.obterex.sdk.auth.userverify.api;

/**
 * Constant for Api
 */
public class ApiConstant {

    public static final String VERSION = "api";
    public static final String API_INIT = VERSION + "/auth_info";

    public static final String API_CHECK = VERSION + "/pre_id_auth";

    public static final String API_SUBMIT = VERSION + "/id_auth";

    public static final String API_HEART = VERSION + "/ping";

    /**
     * 渠道用户ID实名接口
     */
    public static final String CHANNEL_ID_AUTH = VERSION + "/channel_id_auth";

    /**
     * 游客绑定接口
     */
    public static final String GUEST_BIND = VERSION + "/guest_bind";
}
