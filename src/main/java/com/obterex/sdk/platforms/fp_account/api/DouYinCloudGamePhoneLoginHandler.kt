/*
 * Adapts a JSONObject callback into the DouYin cloud-game phone login and resumes the waiting
 * caller with its reply.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.coroutines.resume

internal class DouYinCloudGamePhoneLoginHandler(
    private val cont: CancellableContinuation<FunReply<FPUser>>,
    private val cloudGameToken: String?,
    private val interceptor: ApiInterceptor?
): ((JSONObject) -> Unit) {
    /**
     * The json argument is not read: the login runs in the main scope using only cloudGameToken
     * and interceptor.
     */
    override fun invoke(json: JSONObject) {
        ExtUtils.getMainScope().launch {
            val reply = ApiUtil.douYinCloudGamePhoneLogin(cloudGameToken, interceptor)
            cont.resume(reply)
        }
    }
}
