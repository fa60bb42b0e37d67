/*
 * Re-runs a login when invoked with extra JSON. It merges extJson with the given object, calls
 * ApiUtil.login on the main scope with the stored type, credentials and interceptor, and resumes
 * the stored continuation with that result. Its JSONObject-to-Unit shape matches the replay
 * function that LoginCallback hands to the interceptor.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch

import org.json.JSONObject

internal class LoginJsonCallback(
    private val extJson: JSONObject?,
    private val cont: CancellableContinuation<FunReply<FPUser>>,
    private val type: LoginType,
    private val content: String?,
    private val csc: String?,
    private val code: String?,
    private val loginMethod: LoginType?,
    private val interceptor: ApiInterceptor?
): ((JSONObject) -> Unit) {
    override fun invoke(json: JSONObject) {
        ExtUtils.getMainScope().launch {
            val params = FunJson.mergeNewJObject(extJson, json)
            val reply = ApiUtil.login(type, content, csc, code, params, loginMethod, interceptor)
            cont.resume(reply)
        }
    }
}
