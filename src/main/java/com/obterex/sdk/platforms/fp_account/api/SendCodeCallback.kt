/*
 * Turns a JSON callback into a continuation result for sending a verification code. On invoke it
 * launches a main-scope coroutine and combines the delivered data with extJson. It then passes the
 * combined object to ApiUtil.sendCode along with the login type, content, csc and code type.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.data.enums.VerifyCode
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.resume

internal class SendCodeCallback(
    private val extJson: JSONObject, private val cont: CancellableContinuation<FunReply<String>>,
    private val loginType: LoginType, private val content: String,
    private val csc: String, private val codeType: VerifyCode,
    private val interceptor: ApiInterceptor?
) : (JSONObject) -> Unit {

    override fun invoke(data: JSONObject) {
        ExtUtils.getMainScope().launch {
            // Data is passed first and extJson second to mergeNewJObject.
            val all = FunJson.mergeNewJObject(data, extJson)
            val result = ApiUtil.sendCode(loginType, content, csc, codeType, all, interceptor)
            cont.resume(result)
        }
    }
}
