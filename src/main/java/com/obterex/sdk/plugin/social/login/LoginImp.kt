/*
 * Gives login plugins a shared base: the one-argument init forwards to the abstract two-argument
 * init with a callback that ignores both success and failure. The legacy login call is routed to
 * Util.callAuth with this instance, so subclasses mainly implement init and auth.
 */
package com.obterex.sdk.plugin.social.login

import com.`milavia`.sdk.base.exceptions.FunException
import com.`milavia`.sdk.base.interfaces.IFPCallback
import com.obterex.sdk.plugin.social.util.Util
import kotlin.ReplaceWith
import org.json.JSONObject

/**
 * @Description: 封装登录对外接口类
 */
abstract class LoginImp : ILogin, IAuth, ILogout {

    override fun init(json: JSONObject?) {
        init(json, object: IFPCallback<JSONObject?, Int> {
            override fun onFail(t: Int?, error: FunException?) {}

            override fun onSuccess(data: JSONObject?) {}

        })
    }

    abstract fun init(json: JSONObject?, iCommonCallback: IFPCallback<JSONObject?, Int>?)

    @Deprecated("Use auth(AuthCallback?) instead", ReplaceWith("auth(AuthCallback?)"))
    override fun login(callback: LoginCallback?) {
        Util.callAuth(this, callback)
    }

}
