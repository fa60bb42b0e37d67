/*
 * Reports this wrapper's fixed name, its own version and the fpx base version it depends on; print
 * logs all three plus a constant string through FunLog.
 */
package com.obterex.sdk.fpx.framework.platform

import com.`milavia`.sdk.base.log.FunLog

object SdkInfo {

    @JvmStatic
    fun print() {
        // Any Throwable from logging is dropped, so print never fails its caller.
        try {
            FunLog.logVersion(
                SdkInfo.name(),
                SdkInfo.fpxVersion(),
                SdkInfo.version(),
                "fe2debf6cb3074899ffac59f0322ca25fd4bc00f"
            )
        } catch (ignore: Throwable) {
        }
    }

    // 激活中台版本号
    @JvmStatic
    fun version(): String {
        return "26.7.9.1"
    }

    // SDK 名称
    @JvmStatic
    fun name(): String {
        return "fpx.framework.wrapper-platform"
    }

    // 依赖fpx基础版本
    @JvmStatic
    fun fpxVersion(): String {
        return "26.7.9"
    }

}
