/*
 * Logs this module's fixed version strings and feature tag through FunLog.logVersion.
 */
package com.milavia.sdk.base;

import com.milavia.sdk.base.log.FunLog;

class SdkInfo {

    static void print() {
        String version = "26.7.9";
        String nativeVersion = "26.7.16.2";
        String featureTag = "fe2debf6cb3074899ffac59f0322ca25fd4bc00f";

        FunLog.logVersion("fp.plugins.fun-base", version, nativeVersion, featureTag);
    }
}
