/*
 * Social account profile whose fields all default to empty values rather than null.
 */
package com.obterex.sdk.platforms.fp_account.data

import org.json.JSONObject

data class SocialTokenAccountInfo(
    @JvmField val id: String = "",
    @JvmField val name: String = "",
    @JvmField val email: String = "",
    @JvmField val avatar: String = "",
    @JvmField val extra: JSONObject = JSONObject(),
)
