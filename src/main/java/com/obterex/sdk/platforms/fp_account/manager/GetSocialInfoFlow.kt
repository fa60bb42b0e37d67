/*
 * Fetches the social token info for a session and hands it to the shared dispatch, turning any
 * thrown exception into a callback failure.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.`milavia`.sdk.base.interfaces.Callback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.SocialTokenInfo
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType

internal suspend fun getSocialInfoFlow(type: LoginType, sessionKey: String, iBack: Callback<SocialTokenInfo>) {
    runCatching {
        ApiUtil.getSocialInfo(type, sessionKey)
    }.onSuccess { tokenInfo ->
        AccountHandler.dispatchSocialTokenResult("getSocialInfo", tokenInfo, iBack)
    }.onFailure { throwable ->
        ExtUtils.logE("FPA >> AccountHandler::getSocialInfo > exception", throwable)
        // Exceptions are reported with code -1. A fixed text is used when the throwable has no
        // message.
        iBack.onFail(-1, throwable.message ?: "get social info failed")
    }
}
