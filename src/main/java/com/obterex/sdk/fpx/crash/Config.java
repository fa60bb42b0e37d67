/*
 * Holds two fixed crash-report endpoint addresses, one for overseas use and one for domestic use.
 */
package com.obterex.sdk.fpx.crash;

public class Config {
    /** 国际上报地址 */
    public static final String URL_OVERSEA = "https://android.crashsight.wetest.net/pb/async";
    /** 国内上报地址 */
    public static final String URL_CN = "https://android.crashsight.qq.com/pb/async";
}
