/*
 * Turns the HTTP outcome of the Apple authorize request into a FunReply and resumes the suspended
 * caller with it. onResponse reads code, msg, data.authorize_url and data.expires_in from the JSON
 * body and then picks a success, invalid-response or server-error reply. onFailure passes the
 * transport exception to ApiUtil.handleFailResponse.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class AppleAuthorizeCallback(
    private val cont: CancellableContinuation<FunReply<AppleAuthorizeSessionData>>
): FunCallback {
    override fun onResponse(resp: FunResponse) {
        ExtUtils.logI("FPA >> ApiUtil::createAppleAuthorize > onResponse: {1}", resp.bodyString())
        val jb = resp.bodyJson()
        val jbData = FunJson.optJObject(jb, "data")
        // A body with no code field gives null, which is treated as a malformed response rather
        // than as an error code.
        val code = if (jb.has("code")) FunJson.optInt(jb, "code", 10111) else null
        val msg = FunJson.optString(jb, "msg")
        val authorizeUrl = FunJson.optString(jbData, "authorize_url", null)
        val expiresIn = FunJson.optLong(jbData, "expires_in")
        val reply: FunReply<AppleAuthorizeSessionData> = when {
            code == null -> ApiUtil.invalidAppleAuthorizeResponse(msg)

            code == 0 -> when {
                // Even with code 0, a blank or missing authorize_url or an expires_in of 0 or
                // below counts as an invalid response.
                authorizeUrl.isNullOrBlank() || expiresIn <= 0L -> ApiUtil.invalidAppleAuthorizeResponse(msg)
                else -> {
                    FunReply(
                        true, 0, msg,
                        AppleAuthorizeSessionData(authorizeUrl, expiresIn)
                    )
                }
            }

            else -> {
                FunReply(false, code, msg)
            }
        }
        cont.resume(reply)
    }

    override fun onFailure(ex: FunHttpException) {
        cont.resume(ApiUtil.handleFailResponse(ex))
    }
}
