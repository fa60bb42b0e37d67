/*
 * Logs this module's name and version through FunLog, ignoring any Throwable the call raises.
 */
package com.daldalia.sdk.common

import com.`milavia`.sdk.base.log.FunLog

import kotlin.jvm.JvmStatic

object SdkInfo {

    @JvmStatic
    fun print() {
        try {
            FunLog.logVersion("fp.plugins.common-view", "26.7.8", "26.7.8", "6832d98794718bfe8b9e1b5e4c71ee07f24d831a")
        } catch (_: Throwable) { }
    }
}
