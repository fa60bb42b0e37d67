/*
 * Wraps an AuthListener so that each auth result, success or failure, is forwarded first and then
 * followed by helper.logout.
 */
package com.obterex.sdk.platforms.fp_account.social.impl

import com.`milavia`.sdk.base.data.FunReply
import com.obterex.sdk.platforms.fp_account.social.AuthListener
import com.obterex.sdk.plugin.social.base.SocialInfo
import org.json.JSONObject

class GoogleAuthListener(private val listener: AuthListener?, private val helper: GoogleHelper) :
    AuthListener {
    override fun onResult(ret: FunReply<SocialInfo<JSONObject>>) {
        listener?.onResult(ret)
        // This runs after the result is delivered, even when the wrapped listener is null.
        helper.logout()
    }
}
