/*
 * Adapts a JSON callback into a suspended call. When invoked, it starts a coroutine on the
 * ExtUtils main scope, asks ApiUtil.sendCodeBySession for a verification code tied to the session
 * key, and resumes the waiting continuation with that reply.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.data.enums.VerifyCode
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.resume

internal class SendCodeBySessionCallback(
    private val cont: CancellableContinuation<FunReply<String>>,
    private val loginType: LoginType, private val codeType: VerifyCode,
    private val sessionKey: String?, private val interceptor: ApiInterceptor?
) : (JSONObject) -> Unit {

    override fun invoke(json: JSONObject) {
        // The received JSON is not read; invoking only triggers the request.
        ExtUtils.getMainScope().launch {
            val result = ApiUtil.sendCodeBySession(loginType, codeType, sessionKey, interceptor)
            cont.resume(result)
        }
    }
}
