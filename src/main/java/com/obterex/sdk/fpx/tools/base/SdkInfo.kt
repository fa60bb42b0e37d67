/*
 * Supplies the module's fixed name and version strings and logs them through FunLog together with
 * a build identifier.
 */
package com.obterex.sdk.fpx.tools.base

import com.`milavia`.sdk.base.log.FunLog

object SdkInfo {
    fun print() {
        FunLog.logVersion("fpx.tools.tools-base", "26.7.9", "26.7.9", "9f46d70285e83dfc9862507931ea5c95d7ec68a7")
    }

    fun name() : String{
        return "fpx.tools.tools-base"
    }

    fun version() : String{
        return "26.7.9"
    }
}
