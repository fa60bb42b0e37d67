/*
 * A cancellable handle for an authorize request; NONE's cancel does nothing.
 */
package com.obterex.sdk.plugin.social.apple

fun interface AppleAuthorizeCall {
    fun cancel()

    companion object {
        @JvmField
        val NONE: AppleAuthorizeCall = AppleAuthorizeCall {}
    }
}
