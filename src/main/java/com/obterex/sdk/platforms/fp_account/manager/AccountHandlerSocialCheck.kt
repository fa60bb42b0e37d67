/*
 * Checks a social account against the current user through ApiUtil.socialCheck and, on success,
 * records the binding before handing the reply back.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.`milavia`.sdk.base.data.FunReply
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import com.obterex.sdk.plugin.social.base.SocialInfo

import org.json.JSONObject

internal suspend fun socialCheckAndBind(
    type: LoginType,
    socialInfo: SocialInfo<JSONObject>,
    iBack: (FunReply<FPUser>) -> Unit
) {
    // The fpUid is null when AccountManager has no current user.
    val reply = ApiUtil.socialCheck(
        type,
        AccountManager.fpUser()?.fpUid,
        socialInfo,
        ApiInterceptor(false)
    )
    if (reply.success) {
        AccountManager.bindSuccess(reply.data)
    }
    // The callback runs on success and failure alike, after any bind.
    iBack.invoke(reply)
}
