package com.obterex.sdk.auth.userverify.utils;

/**
 * Result codes for user verification. The 1000x values are statuses and errors; the 1600xx values
 * are specific verification failures.
 */
public class FunUserVerifyCode {

    // code status
    public static final int CODE_STATUS_UN_VERIFY = 10000;

    public static final int CODE_STATUS_VERIFY_ADULT = 10001;

    public static final int CODE_STATUS_VERIFY_NONAGE_NO_PLAY = 10002;

    public static final int CODE_STATUS_PENDING_NO_PLAY = 10003;

    /**
     * Allowed-to-play minor status is 10008, outside the 10000-10003 run of statuses.
     */
    public static final int CODE_STATUS_VERIFY_NONAGE_CAN_PLAY = 10008;

    // code user info error
    public static final int CODE_VERIFY_INFO_ERROR = 10005;

    // code init error
    public static final int CODE_ERROR_INIT = 10006;

    // code heart error
    public static final int CODE_ERROR_HEART = 10007;

    // code fail
    public static final int CODE_VERIFY_FAIL = 160036;

    // code fail
    public static final int CODE_VERIFY_FAIL_NAME = 160031;

    // code fail
    public static final int CODE_VERIFY_FAIL_IDCARD = 160032;

    // code fail
    public static final int CODE_VERIFY_FAIL_OVER_NUM = 160033;

    // code fail
    public static final int CODE_VERIFY_FAIL_LIMIT_TIME = 160034;

    // code fail
    public static final int CODE_VERIFY_FAIL_OVER_TIME = 160035;


}
