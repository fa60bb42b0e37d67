/*
 * Reauthorizes a social login with an authorization code and optional extra data. It then
 * dispatches the token info through the given AccountHandler instance, or reports the exception to
 * the callback.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.`milavia`.sdk.base.interfaces.Callback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.SocialTokenInfo
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType

import org.json.JSONObject

internal suspend fun refreshSocialFlow(
    type: LoginType,
    sessionKey: String,
    authorizationCode: String,
    authorizationSocialData: JSONObject?,
    handler: AccountHandler,
    iBack: Callback<SocialTokenInfo>
) {
    runCatching {
        // A null authorizationSocialData is passed through unchanged.
        ApiUtil.reauthorizeSocial(type, sessionKey, authorizationCode, authorizationSocialData)
    }.onSuccess { tokenInfo ->
        handler.dispatchSocialTokenResult("refreshSocial", tokenInfo, iBack)
    }.onFailure { throwable ->
        ExtUtils.logE("FPA >> AccountHandler::refreshSocial > exception", throwable)
        // Uses the same -1 code and fallback-message convention as getSocialInfoFlow.
        iBack.onFail(-1, throwable.message ?: "refresh social failed")
    }
}
