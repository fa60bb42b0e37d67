/*
 * Bridges a JSON callback to a suspended caller: invoking it launches a main-scope coroutine that
 * requests a verification code for the given user id through ApiUtil.sendCodeByUid, then resumes
 * the continuation with the resulting reply.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.resume

internal class SendCodeByUidCallback(
    private val cont: CancellableContinuation<FunReply<String>>,
    private val type: LoginType, private val fpUid: Long,
    private val interceptor: ApiInterceptor?
) : (JSONObject) -> Unit {

    override fun invoke(json: JSONObject) {
        // The JSON argument is not used here.
        ExtUtils.getMainScope().launch {
            val result = ApiUtil.sendCodeByUid(type, fpUid, interceptor)
            cont.resume(result)
        }
    }
}
