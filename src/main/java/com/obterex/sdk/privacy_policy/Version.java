/*
 * Logs the module's name, versions and commit hash at debug level, and returns the SDK version
 * string.
 */
package com.obterex.sdk.privacy_policy;

import android.util.Log;

public class Version {

    public static void print() {
        // Any Throwable raised while logging is swallowed, so print never throws.
        try {
            Log.d("F+SdkVer",
                    "module: fp.obterex.privacy-policy | fpxVer: 26.7.2 | sdkVer: 26.7.2 | 4e50d26526a48443b40fcbe17dfa4073f503c870");
        }
        catch (Throwable ignored) {
        }
    }

	public static String sdkVersion() {
		return "26.7.2";
	}

}
