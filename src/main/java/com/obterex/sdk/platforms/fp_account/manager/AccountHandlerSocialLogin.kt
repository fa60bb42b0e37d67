/*
 * Starts a social login from an authorization result by passing only its data to
 * AccountHandler.socialLogin; the reply's success flag, code and message are not read here.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.`milavia`.sdk.base.data.FunReply
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.plugin.social.base.SocialInfo

import org.json.JSONObject

internal suspend fun socialLoginFromAuth(
    type: LoginType,
    authRet: FunReply<SocialInfo<JSONObject>>,
    loginHandler: ILoginHandler
) {
    AccountHandler.socialLogin(
        type,
        authRet.data,
        loginHandler
    )
}
