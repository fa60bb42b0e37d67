/*
 * Starts authorization, reporting a session or failure to Callback; returns a cancel handle.
 */
package com.obterex.sdk.plugin.social.apple

interface AppleAuthorizeGateway {
    fun authorize(callback: Callback): AppleAuthorizeCall

    interface Callback {
        fun onSuccess(session: AppleAuthorizeSession)

        fun onFailure(failure: AppleAuthorizeFailure)
    }
}
