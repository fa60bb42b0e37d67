/*
 * Connects BaseSocial to TikTok and adds sandbox handling. When FPA info marks a sandbox, init
 * reads the sandbox client key from config, writes it over "client_key" before the base init runs,
 * and keeps it in sandboxKey. auth then wraps the caller's listener, so each reply that carries
 * data gets that stored key added to its socialData before it is passed on.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.interfaces.IFPCallback
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.social.AuthListener
import com.obterex.sdk.platforms.fp_account.social.base.BaseSocial
import com.obterex.sdk.plugin.social.Constant
import com.obterex.sdk.plugin.social.base.SocialInfo
import com.obterex.sdk.plugin.social.login.IAuth
import com.obterex.sdk.plugin.social.login.ILogin
import com.obterex.sdk.plugin.social.login.ILogout
import com.obterex.sdk.plugin.social.platform.TikTokSocialHelper
import com.obterex.sdk.plugin.social.util.Util
import org.json.JSONObject

class TikTokHelper private constructor() : BaseSocial() {
    /**
     * Set only by init in sandbox mode, and otherwise null. auth writes whatever value is stored
     * here, null included.
     */
    private var sandboxKey: String? = null

    companion object {
        @JvmStatic
        val instance: TikTokHelper by lazy { TikTokHelper() }
    }

    override fun init(config: JSONObject, iBack: IFPCallback<JSONObject, Int>?) {
        // The == true check treats a missing fpInfo the same as non-sandbox, which skips the key
        // swap.
        if (FPA.fpInfo?.isSandbox == true) {
            val key = Util.getInitParameter(config, "sandbox_client_key", Constant.SocialPlatform.TikTok, null)
            // in sandbox the sandbox client key replaces the regular one
            sandboxKey = if (!key.isNullOrEmpty()) {
                FunJson.put(config, "client_key", key)
                key
            } else {
                // A null or empty key leaves config's client_key unchanged and resets sandboxKey
                // to null.
                null
            }
        }
        // Runs after the swap, so the base init sees the sandbox key in config.
        super.init(config, iBack)
    }

    override fun loginImpl(): ILogin {
        return TikTokSocialHelper.getInstance()
    }

    override fun logoutImpl(): ILogout {
        return TikTokSocialHelper.getInstance()
    }

    override fun loginType(): LoginType {
        return LoginType.TikTok
    }

    override fun authImpl(): IAuth {
        return TikTokSocialHelper.getInstance()
    }

    override fun auth(listener: AuthListener?) {
        super.auth(object : AuthListener {
            override fun onResult(ret: FunReply<SocialInfo<JSONObject>>) {
                // Replies without data are forwarded unchanged. A missing socialData object is
                // created first so the key has somewhere to go.
                ret.data?.let { info ->
                    info.socialData = info.socialData ?: JSONObject()
                    FunJson.put(info.socialData, "client_key", sandboxKey)
                }
                // Always forwarded, whether the reply succeeded or failed. With a null listener
                // the result is dropped.
                listener?.onResult(ret)
            }
        })
    }
}
