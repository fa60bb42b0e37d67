/*
 * Replays a send-code request with the extra parameters added by the interceptor, then resumes the
 * given continuation with the new reply instead of returning it.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.data.enums.VerifyCode
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import kotlinx.coroutines.CancellableContinuation
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * 拦截器动态向验证码请求中添加参数后，重放验证码请求
 */
internal suspend fun ApiUtil.sendCodeResume(
    data: JSONObject,
    extJson: JSONObject?,
    cont: CancellableContinuation<FunReply<String>>,
    type: LoginType,
    content: String?,
    csc: String?,
    codeType: VerifyCode,
    interceptor: ApiInterceptor?
) {
    // mergeNewJObject combines data with extJson into the params sent with the replayed request.
    val finalParams = FunJson.mergeNewJObject(data, extJson)
    val result = ApiUtil.sendCode(type,content,csc,codeType,finalParams,interceptor)
    // Resumes with no isActive check, unlike resumeRequest.
    cont.resume(result)
}
