/*
 * Repeats a mobile quick login with the stored token and carrier on the main scope when invoked,
 * then resumes the stored continuation with the new reply.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch

import org.json.JSONObject

internal class MobileQuickLoginJsonCallback(
    private val cont: CancellableContinuation<FunReply<FPUser>>,
    private val token: String?,
    private val carrier: Int,
    private val interceptor: ApiInterceptor?
) : ((JSONObject) -> Unit) {
    override fun invoke(json: JSONObject) {
        ExtUtils.getMainScope().launch {
            // The JSON passed in is not used; only token, carrier and interceptor reach the
            // repeated call.
            val reply = ApiUtil.mobileQuickLogin(token, carrier, interceptor)
            cont.resume(reply)
        }
    }
}
