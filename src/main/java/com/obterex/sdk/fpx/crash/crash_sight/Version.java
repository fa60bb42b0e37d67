/*
 * Reports this module's build info: sdkVersion returns its SDK version, and print logs the module
 * name, FPX version, SDK version and GCID at debug level, swallowing any Throwable.
 */
package com.obterex.sdk.fpx.crash.crash_sight;

import android.util.Log;

public class Version {

    public static String sdkVersion() {
        return BuildConfig.SDK_VERSION;
    }

    public static void print() {
        try {
            Log.d("F+SdkVer",
                    "module: " + BuildConfig.SDK_NAME + " | " +
                            "fpxVer: " + BuildConfig.FPX_VERSION + " | " +
                            "sdkVer: " + BuildConfig.SDK_VERSION + " | " +
                            BuildConfig.GCID);
        } catch (Throwable ignore) {

        }
    }
}
