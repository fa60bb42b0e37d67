/*
 * Completes a suspended social token call, for either get or refresh; operation only labels the
 * logs. The body's fields are read leniently and handed to SocialTokenResponseMapper, which builds
 * the reply. A transport failure resumes with ApiUtil's failure reply.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.data.SocialTokenInfo
import com.obterex.sdk.platforms.fp_account.data.SocialTokenResponseMapper
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Reads a social token reply (get or refresh) through SocialTokenResponseMapper.
 */
internal class RequestSocialTokenCallback(
    private val operation: String,
    private val cont: CancellableContinuation<FunReply<SocialTokenInfo>>
) : FunCallback {
    override fun onResponse(resp: FunResponse) {
        ExtUtils.logI("FPA >> ApiUtil::$operation > response, code: ${resp.httpCode()}")
        val obj = resp.bodyJson()
        val data = FunJson.optJObject(obj, "data")
        // The social details sit two levels deep, at data.bind_info.bind_info, and when either
        // level is absent every field read from it becomes null.
        val bind = data.optJSONObject("bind_info")
        val info = bind?.optJSONObject("bind_info")
        // code and accessToken are null when their keys are absent, not 0 or empty, so the mapper
        // can tell a missing value apart. expireAt, fpUid and bindType default to 0.
        cont.resume(
            SocialTokenResponseMapper.map(
                code = if (obj.has("code")) obj.optInt("code") else null,
                msg = FunJson.optString(obj, "msg"),
                accessToken = data.optString("access_token").takeIf { data.has("access_token") },
                expireAt = data.optLong("expire_at"),
                fpUid = data.optLong("fp_uid"),
                bindType = bind?.optInt("bind_type") ?: 0,
                bindDisplayName = bind?.optString("bind_display_name"),
                socialId = info?.optString("id"),
                socialName = info?.optString("name"),
                socialEmail = info?.optString("email"),
                socialAvatar = info?.optString("avatar"),
                extra = info?.optJSONObject("extra"),
            )
        )
    }

    override fun onFailure(ex: FunHttpException) {
        ExtUtils.logE("FPA >> ApiUtil::$operation > fail: {1}", ex.httpInfo(), ex)
        cont.resume(ApiUtil.handleFailResponse(ex))
    }
}
