/*
 * Keeps the signed-in FP account in memory and mirrors it into SPCache as two JSON strings: a
 * current-account record and a login-history array. The login, bind, unbind and refresh handlers
 * each replace the in-memory user, then write the current account and merge the user into the
 * history. Bind and unbind also post a BIND_OR_UNBIND_SUCCESS event. The readers parse the stored
 * JSON back into LoginHistory objects and skip unusable entries. Each delete helper rebuilds the
 * history array without the matching entries and writes it back whole, while guest-related flags
 * pass straight through to SPCache.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.LoginHistory
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.notify.EventHandler
import com.obterex.sdk.platforms.fp_account.utils.SPCache
import org.json.JSONArray

internal object AccountManager {
    /**
     * fp 自己的账号信息
     */
    private var mFpUser: FPUser? = null

    /**
     * Reads only the in-memory user, which is null before the first successful login and after
     * logout; it is not reloaded from SPCache here.
     */
    internal fun fpUser(): FPUser? {
        return mFpUser
    }

    /**
     * 登录成功
     */
    internal fun loginSuccess(fpUser: FPUser?) {
        // A null user leaves both memory and storage unchanged.
        fpUser?.let {
            mFpUser = fpUser
            // For guests the session key is replaced by the fpxUser accountId, so the history
            // stores the accountId as the guest's session; deleteHistoryGuestByAccountId depends
            // on this. A missing fpxUser leaves the session null.
            if (fpUser.loginType == LoginType.Guest) {
                fpUser.sessionKey = fpUser.fpxUser?.accountId
            }
            // The current account is written before the history merge; both use the session key
            // set just above.
            saveCurrentAccount(fpUser)
            saveLoginHistory(fpUser)
        }
    }

    /**
     * 绑定成功
     */
    internal fun bindSuccess(newFPUser: FPUser?) {
        // Delegates to refreshUserInfo, which also clears the last-login-was-guest flag. The
        // guest-login option is then hidden, and the event is posted even when newFPUser is null.
        refreshUserInfo(newFPUser)
        showGuestLogin(false)
        EventHandler.buildEvent().setTag("BIND_OR_UNBIND_SUCCESS").postByTag()
    }

    /**
     * 解绑成功
     */
    internal fun unbindSuccess(newFPUser: FPUser?) {
        newFPUser?.let { user ->
            val currentUser = mFpUser
            // The unbind response always takes the previous user's fpxUser, even when it carries
            // its own.
            user.fpxUser = currentUser?.fpxUser
            // If the login type was just unbound, the first remaining bind entry's type replaces
            // it. For example, logging in with A, unbinding A and keeping [B, C] gives B. An empty
            // bindInfo gives null.
            user.loginType = if (user.findBindInfo(user.loginType ?: LoginType.Empty) == null) {
                user.bindInfo?.getOrNull(0)?.type
            } else {
                user.loginType
            }
            mFpUser = user
            saveCurrentAccount(user)
            saveLoginHistory(user)
        }
        // Posted whether or not a user was supplied.
        EventHandler.buildEvent().setTag("BIND_OR_UNBIND_SUCCESS").postByTag()
    }

    /**
     * 刷新用户信息
     */
    internal fun refreshUserInfo(newFPUser: FPUser?) {
        newFPUser?.let { user ->
            val currentUser = mFpUser
            // Keeps the new fpxUser when present and otherwise carries the current one over.
            user.fpxUser = user.fpxUser ?: currentUser?.fpxUser
            mFpUser = user
            lastLoginIsGuest(false)
            saveCurrentAccount(user)
            saveLoginHistory(user)
        }
    }

    /**
     * Clears memory, the current-account record, views and the guest flag; the login history is
     * kept.
     */
    internal fun logout() {
        mFpUser = null
        clearCurrentAccount()
        AccountHandler.cleanAllView()
        SPCache.removeLastLoginIsGuest()
    }

    internal fun lastLoginIsGuest(isGuest: Boolean) {
        SPCache.lastLoginIsGuest(isGuest)
    }

    internal fun lastLoginIsGuest(): Boolean {
        return SPCache.lastLoginIsGuest()
    }

    fun lastLoginHistory(): LoginHistory? {
        // Rebuilds the last current-account record written by saveCurrentAccount, or returns null
        // when nothing is stored.
        return SPCache.currentAccount()?.let { json ->
            val jObject = FunJson.toJObject(json)
            val type = LoginType.fromCode(jObject.optInt("type"))
            // A record saved from a null user has type Empty, so it counts as no account; this
            // return exits the whole function.
            if (type == LoginType.Empty) {
                return null
            }
            LoginHistory().apply {
                fpUid = jObject.optLong("fpUid")
                this.type = type
                name = jObject.optString("name")
                time = jObject.optLong("time")
                session = jObject.optString("session")
            }
        }
    }

    /**
     * 登录的历史记录账号
     */
    internal fun loginHistory(): List<LoginHistory> {
        // Entries come back in stored order, newest first as saveLoginHistory writes them.
        val history = mutableListOf<LoginHistory>()
        SPCache.loginHistory()?.let { loginHistory ->
            val jArray = FunJson.toJArray(loginHistory)
            val arrayLength = jArray.length()
            for (index in 0 until arrayLength) {
                val obj = jArray.optJSONObject(index)
                val type = LoginType.fromCode(FunJson.optInt(obj, "type"))
                val showName = with(LoginType) { type.showName(FunJson.optString(obj, "name")) }
                val session = FunJson.optString(obj, "session")
                // Drops entries with Empty type or an empty shown name. A non-guest without a
                // session is also dropped, but a guest may have an empty session.
                if (type == LoginType.Empty || showName.isEmpty() || (session.isEmpty() && type != LoginType.Guest)) {
                    continue
                }
                val fpUid = FunJson.optLong(obj, "fpUid")
                val time = FunJson.optLong(obj, "time")
                history.add(LoginHistory(fpUid, type, showName, time, session))
            }
        }
        return history
    }

    internal fun isNeedVerify(): Boolean {
        // True only for a formal guest who has at least one bind entry; a null user gives false.
        return mFpUser?.bindInfo?.isNotEmpty() == true && isFormalGuest()
    }

    /**
     *  无感知正式游客
     */
    private fun isFormalGuest(): Boolean {
        return mFpUser?.loginType == LoginType.Guest && mFpUser?.fpxUser?.isFormal == true
    }

    /**
     * 获取真实的游客状态
     */
    @Suppress("MemberVisibilityCanBePrivate")
    internal fun isRealGuest() = (mFpUser?.loginType == LoginType.Guest && mFpUser?.fpxUser?.isFormal == false)

    /**
     * Removes every entry with this uid. Nothing is written when no history is stored.
     */
    internal fun deleteHistoryAccountByUid(fpUid: Long) {
        SPCache.loginHistory()?.let { loginHistory ->
            val jArray = FunJson.toJArray(loginHistory)
            val newJArray = JSONArray()
            val arrayLength = jArray.length()
            for (index in 0 until arrayLength) {
                val obj = jArray.optJSONObject(index)
                if (obj.optLong("fpUid") != fpUid) {
                    newJArray.put(obj)
                }
            }
            SPCache.loginHistory(newJArray.toString())
        }
    }

    /**
     * Removes entries whose session string equals the argument exactly, whatever their type.
     */
    internal fun deleteHistoryAccountBySession(session: String) {
        SPCache.loginHistory()?.let { loginHistory ->
            val jArray = FunJson.toJArray(loginHistory)
            val newJArray = JSONArray()
            val arrayLength = jArray.length()
            for (index in 0 until arrayLength) {
                val obj = jArray.optJSONObject(index)
                val sessionKey = FunJson.optString(obj, "session")
                if (sessionKey != session) {
                    newJArray.put(obj)
                }
            }
            SPCache.loginHistory(newJArray.toString())
        }
    }

    /**
     * Only guest entries with a matching session are removed, and each match also hides the
     * guest-login option.
     */
    internal fun deleteHistoryGuestByAccountId(accountId: String?) {
        SPCache.loginHistory()?.let { loginHistory ->
            val jArray = FunJson.toJArray(loginHistory)
            val newJArray = JSONArray()
            val arrayLength = jArray.length()
            for (index in 0 until arrayLength) {
                val obj = jArray.optJSONObject(index)
                val type = LoginType.fromCode(FunJson.optInt(obj, "type"))
                val session = FunJson.optString(obj, "session")
                if (type == LoginType.Guest && session == accountId) {
                    showGuestLogin(false)
                } else {
                    newJArray.put(obj)
                }
            }
            SPCache.loginHistory(newJArray.toString())
        }
    }

    /**
     * Removes all guest entries but leaves the showGuestLogin flag unchanged.
     */
    internal fun deleteHistoryGuest() {
        SPCache.loginHistory()?.let { loginHistory ->
            val jArray = FunJson.toJArray(loginHistory)
            val newJArray = JSONArray()
            val arrayLength = jArray.length()
            for (index in 0 until arrayLength) {
                val obj = jArray.optJSONObject(index)
                val type = LoginType.fromCode(FunJson.optInt(obj, "type"))
                if (type != LoginType.Guest) {
                    newJArray.put(obj)
                }
            }
            SPCache.loginHistory(newJArray.toString())
        }
    }

    /**
     * Stamps the current time. A null user yields uid 0, type Empty and empty strings, which
     * lastLoginHistory reads as no account.
     */
    fun saveCurrentAccount(fpUser: FPUser?) {
        val loginHistory = LoginHistory(
            fpUser?.fpUid ?: 0L,
            fpUser?.loginType ?: LoginType.Empty,
            fpUser?.accountDisplayName ?: "",
            System.currentTimeMillis(),
            fpUser?.sessionKey ?: ""
        )
        SPCache.currentAccount(loginHistory.toJObject().toString())
    }

    internal fun clearCurrentAccount() {
        // An empty string stands for no current account.
        SPCache.currentAccount("")
    }

    fun saveLoginHistory(fpUser: FPUser) {
        // A missing history is treated as an empty array.
        val historyJArray = FunJson.toJArray(SPCache.loginHistory() ?: "[]")
        val historyList = mutableListOf<LoginHistory>()
        val arrayLength = historyJArray.length()
        val currentTime = System.currentTimeMillis()
        var currentLoginHistory: LoginHistory? = null
        for (index in 0 until arrayLength) {
            val obj = historyJArray.optJSONObject(index)
            val type = LoginType.fromCode(FunJson.optInt(obj, "type"))
            if (type == LoginType.Empty) {
                continue
            }
            val newLoginHistory = LoginHistory(
                FunJson.optLong(obj, "fpUid"),
                type,
                FunJson.optString(obj, "name"),
                FunJson.optLong(obj, "time"),
                FunJson.optString(obj, "session")
            )
            // When a guest logs in, any stored guest entry becomes the current one with a new time
            // and session. With several guest entries, the last one wins and the rest are dropped.
            if (fpUser.loginType == LoginType.Guest && newLoginHistory.type == LoginType.Guest) {
                newLoginHistory.time = currentTime
                newLoginHistory.session = fpUser.sessionKey
                currentLoginHistory = newLoginHistory
                continue
            } else if (fpUser.fpUid == newLoginHistory.fpUid) {
                newLoginHistory.type = fpUser.loginType ?: LoginType.Empty
                newLoginHistory.session = fpUser.sessionKey
                newLoginHistory.time = currentTime
                if (!fpUser.accountDisplayName.isNullOrEmpty()) {
                    newLoginHistory.name = fpUser.accountDisplayName ?: ""
                }
                currentLoginHistory = newLoginHistory
                continue
            }
            historyList.add(newLoginHistory)
        }
        // No matching entry, so a fresh one is built from the user.
        if (currentLoginHistory == null) {
            currentLoginHistory = LoginHistory(
                fpUser.fpUid,
                fpUser.loginType,
                fpUser.accountDisplayName,
                currentTime,
                fpUser.sessionKey
            )
        }
        // 最新的放到第一位
        historyList.add(0, currentLoginHistory)
        // 控制列表历史记录数量
        val maxCount = 10
        // The cap counts the new first entry. Ten older entries plus the current one make 11, and
        // the oldest is dropped.
        val finalList = if (historyList.size > maxCount) {
            historyList.subList(0, maxCount)
        } else {
            historyList
        }

        val newAJsonArray = JSONArray()
        for (item: LoginHistory in finalList) {
            newAJsonArray.put(item.toJObject())
        }
        SPCache.loginHistory(newAJsonArray.toString())
    }

    fun showGuestLogin(show: Boolean) {
        SPCache.showGuestLogin(show)
    }

    fun showGuestLogin(): Boolean {
        // With showDeviceLogin off in the config, this is false regardless of the stored flag.
        if (FPA.config().showDeviceLogin) {
            return SPCache.showGuestLogin()
        }
        return false
    }
}
