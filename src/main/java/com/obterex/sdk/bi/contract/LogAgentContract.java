/*
 * Defines the tag strings that classify logged events by channel; as compile-time constants, their
 * values are inlined into referencing classes.
 */
package com.obterex.sdk.bi.contract;

public class LogAgentContract {
    public static final String TAG_SDK_LOG = "sdklog";
    public static final String TAG_ACTION = "action";
    public static final String TAG_CORE = "core";
    public static final String TAG_RUM = "rum";
    public static final String TAG_MONITORING = "eagle";
    public static final String TAG_CUSTOM = "custom";
}
