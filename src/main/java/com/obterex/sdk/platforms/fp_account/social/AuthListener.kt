/*
 * Callback that receives one social authorization result, a FunReply carrying SocialInfo with JSON
 * data.
 */
package com.obterex.sdk.platforms.fp_account.social

import com.`milavia`.sdk.base.data.FunReply
import com.obterex.sdk.plugin.social.base.SocialInfo
import org.json.JSONObject

interface AuthListener {
    fun onResult(ret: FunReply<SocialInfo<JSONObject>>)
}
