/*
 * Builds a user record from a login response JSON. Each field reads one key with org.json opt
 * calls. A null jo leaves strings null, numbers 0 and the list empty. A non-null jo that lacks a
 * key gives "" for strings, not null. loginTime always records when the object was created.
 */
package com.obterex.sdk.platforms.fp_account.data

import org.json.JSONObject

class FPXUser(
    jo: JSONObject? = null,
) {
    // 登录后用于中台登录的 payload
    @JvmField var loginData: String? = jo?.toString()
    @JvmField var accountId: String? = jo?.optString("account_id")
    @JvmField var channelUid: String? = jo?.optString("channel_uid")
    @JvmField var ticket: String? = jo?.optString("ticket")
    // 当前FPX的FP UID
    @JvmField var currentFpId: Long = jo?.optLong("current_fpid") ?: 0
    // account 是否是新注册用户
    @JvmField var isNew: Boolean = jo?.optBoolean("is_new") ?: false
    // account 注册是否完成
    @JvmField var isFormal: Boolean = jo?.optBoolean("is_formal") ?: false
    // 用于中台对接 的 session key
    @JvmField var sessionKey: String? = jo?.optString("session_key")
    // account 注册的时间戳
    @JvmField var uidCreateTs: Long = jo?.optLong("account_create_ts") ?: 0
    // account 注销冷却时长
    @JvmField var delAccountTimeLeft: Long = jo?.optLong("delete_time_left") ?: 0
    // account 列下的所有FPUID
    @JvmField val fpIdList: MutableList<Long> = mutableListOf()

    /**
     * This is local construction time and is not read from the JSON.
     */
    @JvmField var loginTime: Long = System.currentTimeMillis()

    init {
        // Initializers run in declaration order, so fpIdList already exists here. optLong gives 0
        // for any entry that is not a number.
        jo?.optJSONArray("fpid_list")?.let { fpArray ->
            for (i in 0 until fpArray.length()) {
                val item = fpArray.optLong(i)
                fpIdList += item
            }
        }
    }
}
