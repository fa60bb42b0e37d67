/*
 * Contract for a social login provider: init with a JSON config, reporting through a callback,
 * auth through an AuthListener, logout, close any view it shows, and report the LoginType that
 * SocialFactory uses as its key.
 */
package com.obterex.sdk.platforms.fp_account.social

import com.`milavia`.sdk.base.interfaces.IFPCallback
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import org.json.JSONObject

internal interface ISocial {
    /**
     * 初始化
     */
    fun init(config: JSONObject, iBack: IFPCallback<JSONObject, Int>?)

    /**
     * auth
     */
    fun auth(listener: AuthListener?)

    /**
     * logout
     */
    fun logout()

    /**
     * 获取当前代理的 loginType
     */
    fun loginType(): LoginType

    /**
     * close 正在显示的 view
     */
    fun closeView()
}
