/*
 * Adapts a JSONObject callback into a uid-based code check whose result resumes a suspended
 * caller.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.resume

internal class CodeCheckByUidHandler(
    private val cont: CancellableContinuation<FunReply<FPUser>>,
    private val type: LoginType, private val fpUid: Long,
    private val code: String?,
    private val interceptor: ApiInterceptor?
): ((JSONObject) -> Unit) {
    /**
     * The incoming json is never read. The check runs in the main scope using only the constructor
     * values, and cont is resumed with whatever FunReply ApiUtil.codeCheckByUid returns.
     */
    override fun invoke(json: JSONObject) {
        ExtUtils.getMainScope().launch {
            val reply = ApiUtil.codeCheckByUid(type, fpUid, code, interceptor)
            cont.resume(reply)
        }
    }
}
