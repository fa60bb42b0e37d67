/*
 * Exposes fixed name and version strings for this platform module and logs them, plus one further
 * literal, through ExtUtils.logVersion.
 */
package com.obterex.sdk.platforms.fp_account

import com.`milavia`.sdk.base.utils.ExtUtils

object SdkInfo {

    const val TAG = "FPA"

    internal fun name(): String {
        return "fp.platforms.fun-account"
    }

    internal fun fpxVersion(): String {
        return "26.7.10"
    }

    internal fun sdkVersion(): String {
        return "26.7.11.6"
    }

    /**
     * Repeats the literals from name(), fpxVersion() and sdkVersion() rather than calling them, so
     * a version change must be made in both places.
     */
    internal fun print() {
        ExtUtils.logVersion(
            "fp.platforms.fun-account",
            "26.7.10",
            "26.7.11.6",
            "b5bc3f3d7df8d015faad02319e91fd6fe5a3ed57"
        )
    }
}
