/*
 * Supplies this payment module's name and version, and logs them with a fixed build identifier
 * through ExtUtils.logVersion.
 */
package com.obterex.sdk.payment.obterex_cn

import com.`milavia`.sdk.base.utils.ExtUtils

internal object SdkInfo {

    internal fun print() {
        ExtUtils.logVersion(name(), version(), "26.7.8", "6832d98794718bfe8b9e1b5e4c71ee07f24d831a")
    }

    internal fun name(): String {
        return "fp.platforms.fun-payment-cn"
    }

    internal fun version(): String {
        return "26.7.8"
    }

}
