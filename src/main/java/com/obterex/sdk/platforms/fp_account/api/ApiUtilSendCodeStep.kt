/*
 * Same replay as sendCodeResume, except that the reply is returned to the caller instead of
 * resuming a continuation.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.data.enums.VerifyCode
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import org.json.JSONObject

internal suspend fun ApiUtil.sendCodeStep(
    data: JSONObject,
    extJson: JSONObject?,
    type: LoginType,
    content: String?,
    csc: String?,
    codeType: VerifyCode,
    interceptor: ApiInterceptor?
): FunReply<String> {
    // The merged data and extJson become the request params passed to ApiUtil.sendCode along with
    // the type, content, csc and codeType.
    val finalParams = FunJson.mergeNewJObject(data, extJson)
    return ApiUtil.sendCode(type,content,csc,codeType,finalParams,interceptor)
}
