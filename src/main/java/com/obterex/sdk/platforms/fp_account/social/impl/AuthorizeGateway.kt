/*
 * Supplies Apple authorize sessions by calling ApiUtil.createAppleAuthorize in a coroutine on the
 * main scope. A successful reply with data becomes an AppleAuthorizeSession; anything else becomes
 * an AppleAuthorizeFailure. The returned AppleAuthorizeCall cancels that coroutine.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.plugin.social.apple.AppleAuthErrorCode
import com.obterex.sdk.plugin.social.apple.AppleAuthorizeCall
import com.obterex.sdk.plugin.social.apple.AppleAuthorizeFailure
import com.obterex.sdk.plugin.social.apple.AppleAuthorizeGateway
import com.obterex.sdk.plugin.social.apple.AppleAuthorizeSession
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AuthorizeGateway : AppleAuthorizeGateway {

    override fun authorize(callback: AppleAuthorizeGateway.Callback): AppleAuthorizeCall {
        val job = ExtUtils.getMainScope().launch {
            val reply = ApiUtil.createAppleAuthorize()
            // If the call was cancelled while the request ran, the reply is dropped and no
            // callback fires.
            if (!isActive) return@launch
            val data = reply.data
            // Both conditions are needed, so a reply with success set but null data is reported as
            // a failure.
            if (reply.success && data != null) {
                callback.onSuccess(
                    AppleAuthorizeSession(
                        authorizeUrl = data.authorizeUrl,
                        expiresInSeconds = data.expiresInSeconds
                    )
                )
                return@launch
            }
            // For example, reply.code 503 gives 503 as the last argument, while code 0 or 200
            // gives null there.
            callback.onFailure(
                AppleAuthorizeFailure(
                    AppleAuthErrorCode.APPLE_AUTHORIZE_FAILED,
                    reply.code,
                    reply.msg,
                    // only codes in the HTTP error range are passed on here
                    reply.code.takeIf { it in 400..599 }
                )
            )
        }
        // Cancelling before the reply arrives makes the isActive check stop any callback.
        return AppleAuthorizeCall { job.cancel() }
    }
}
