/*
 * Holds a logged-in account built from a login response body. fromResponseBodyData keeps the raw
 * JSON, copies its scalar fields and turns the bind_infos array into BindInfo entries.
 * findBindInfo and getBindInfosWithSupport then look those entries up; the second is filtered and
 * ordered by the types listed in FPA.config(). A pending LoginRequest can be stored on the user
 * through the internal accessors.
 */
package com.obterex.sdk.platforms.fp_account.data

import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import org.json.JSONObject

class FPUser {

    @JvmField
    var loginType: LoginType? = null

    @JvmField
    var fpUid: Long = 0L
    @JvmField
    var sessionKey: String? = null
    @JvmField
    var sessionKeyTimeout: Long = 0L
    @JvmField
    var isNew: Boolean = false
    @JvmField
    var fpUidCreateTs: Long = 0L

    @JvmField
    var displayName: String? = null

    @JvmField
    var accountDisplayName: String? = null

    @JvmField
    var userDisplayName: String? = null

    @JvmField
    var bindInfo: MutableList<BindInfo>? = null

    @JvmField
    var fpxUser: FPXUser? = null

    @JvmField
    var dataJson: JSONObject? = null

    /**
     * Read and written only through the internal accessors below, so code outside the module
     * cannot reach it.
     */
    private var pendingLoginRequest: LoginRequest? = null

    internal fun getPendingLoginRequest(): LoginRequest? {
        return pendingLoginRequest
    }

    internal fun setPendingLoginRequest(request: LoginRequest?) {
        pendingLoginRequest = request
    }

    @JvmField
    var loginMethod: LoginType? = null

    fun findBindInfo(type: LoginType): BindInfo? {
        // Returns null when no bind_infos array was parsed; if a type appears twice, the first
        // entry wins.
        return bindInfo?.firstOrNull { it.type == type }
    }

    fun getBindInfosWithSupport(): MutableList<BindInfo> {
        // The result follows the order of the configured support list and drops types the user has
        // no binding for.
        return FPA.config().bindSupportTypeList.mapNotNull { findBindInfo(it) }.toMutableList()
    }

    class BindInfo(
        val type: LoginType,
        val displayName: String,
        val info: Info
    ) {
        class Info(
            val id: String,
            val name: String,
            val email: String,
            val avatar: String,
            val extra: JSONObject
        )
    }

    override fun toString(): String {
        return "FPUser(loginType=$loginType, fpUid=$fpUid, sessionKey=$sessionKey, sessionKeyTimeout=$sessionKeyTimeout, isNew=$isNew, fpUidCreateTs=$fpUidCreateTs, displayName=$displayName, accountDisplayName=$accountDisplayName, userDisplayName=$userDisplayName, bindInfo=$bindInfo, fpxUser=$fpxUser)"
    }

    companion object {
        internal fun fromResponseBodyData(jo: JSONObject): FPUser {
            val usr = FPUser()
            // Keeps the whole response so fields that are not mapped below stay available.
            usr.dataJson = jo

            usr.fpUid = jo.optLong("fp_uid")
            usr.sessionKey = jo.optString("session_key")
            usr.sessionKeyTimeout = jo.optLong("session_key_timeout")
            usr.isNew = jo.optBoolean("is_new")
            usr.fpUidCreateTs = jo.optLong("ctime")

            usr.displayName = jo.optString("bind_display_name")
            // Copied before the fallback below, so accountDisplayName keeps only the
            // bind_display_name value even when it is empty.
            usr.accountDisplayName = usr.displayName
            usr.userDisplayName = jo.optString("user_display_name")
            // optString gives an empty string for a missing key, so this check catches both absent
            // and blank bind names and falls back to user_display_name.
            if (usr.displayName.isNullOrEmpty()) {
                usr.displayName = usr.userDisplayName
            }

            // bindInfo stays null when the array is absent, but it becomes an empty list when the
            // array is present and every item is skipped.
            jo.optJSONArray("bind_infos")?.let { binds ->
                usr.bindInfo = mutableListOf()

                for (i in 0 until binds.length()) {
                    // Items that are not objects, lack a non-empty bind_info object or map to
                    // LoginType.Empty are skipped rather than failing the whole parse.
                    val item = binds.optJSONObject(i) ?: continue
                    val info = item.optJSONObject("bind_info") ?: continue
                    if (info.length() == 0) continue
                    val type = LoginType.fromCode(item.optInt("bind_type"))
                    if (type == LoginType.Empty) continue

                    val displayName = FunJson.optString(item, "bind_display_name")
                    val id = FunJson.optString(info, "id")
                    val name = FunJson.optString(info, "name")
                    val email = FunJson.optString(info, "email")
                    val avatar = FunJson.optString(info, "avatar")
                    val extra = FunJson.optJObject(info, "extra")

                    val bindInfo = BindInfo(
                        type,
                        displayName,
                        BindInfo.Info(id, name, email, avatar, extra)
                    )
                    usr.bindInfo!!.add(bindInfo)
                }
            }

            return usr
        }
    }
}
