/*
 * Adapts a JSONObject callback into a DouYin social login and resumes the suspended caller with
 * the resulting FunReply.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.resume

internal class DouYinSocialLoginHandler(
    private val extJson: JSONObject?,
    private val cont: CancellableContinuation<FunReply<FPUser>>,
    private val code: String?,
    private val interceptor: ApiInterceptor?
): (JSONObject) -> Unit {
    override fun invoke(json: JSONObject) {
        ExtUtils.getMainScope().launch {
            // Builds the login payload with FunJson.mergeNewJObject from extJson, which may be
            // null, and the json delivered to this callback. This runs in the main scope before
            // ApiUtil.douYinSocialLogin is called.
            val payloads = FunJson.mergeNewJObject(extJson, json)
            val reply = ApiUtil.douYinSocialLogin(code, payloads, interceptor)
            cont.resume(reply)
        }
    }
}
