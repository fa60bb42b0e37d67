/*
 * Names the four event strings used as tracking points: preview, init, submit and heart.
 */
package com.obterex.sdk.auth.userverify.utils;

public class MonitorConstant {


    //埋点
    public static final String EVENT_PREVIEW = "preview";

    public static final String EVENT_INIT = "init";

    public static final String EVENT_SUBMIT = "submit";

    public static final String EVENT_HEART = "heart";


}
