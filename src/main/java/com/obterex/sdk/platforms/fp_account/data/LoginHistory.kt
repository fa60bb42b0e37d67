/*
 * Stores one remembered login. The secondary constructor fills all fields. toJObject writes them
 * under fixed keys. formatTime turns the time since the login into a localized relative-time
 * string.
 */
package com.obterex.sdk.platforms.fp_account.data

import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunStrUtil
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import org.json.JSONObject

class LoginHistory() {
    var fpUid = 0L
    var type = LoginType.Empty

    var name: String? = null
    var time: Long = 0
    var session: String? = null

    constructor(
        uid: Long,
        type: LoginType?,
        name: String?,
        time: Long,
        session: String?
    ) : this(){
        this.fpUid = uid
        // A null type becomes LoginType.Empty, so type is never null.
        this.type = type ?: LoginType.Empty
        this.name = name
        this.time = time
        this.session = session
    }
    fun toJObject(): JSONObject {
        return JSONObject().also {
            it.put("fpUid", fpUid)
            // The enum is stored by its code, not its name.
            it.put("type", type.code)
            // In org.json, putting a null value removes the key, so a null name or session is left
            // out of the object.
            it.put("name", name)
            it.put("time", time)
            it.put("session", session)
        }
    }

    fun formatTime(): String {
        // Integer division truncates to whole seconds. A time in the future gives a negative
        // delta, which shows as "just now".
        val delta = (System.currentTimeMillis() - time ) / 1000
        return if(delta <= 60) {
            ExtUtils.resString("fpa__last_time_in_just_now")
        } else if (delta / 60 < 60) {
            FunStrUtil.format(ExtUtils.resString("fpa__last_time_in_n_min_ago"),delta / 60)
        } else if (delta / 3600 < 24) {
            FunStrUtil.format(ExtUtils.resString("fpa__last_time_in_n_hour_ago"),delta / 3600)
        } else if (delta / 3600 / 24 < 30) {
            FunStrUtil.format(ExtUtils.resString("fpa__last_time_in_n_day_ago"),delta / 3600 / 24)
        } else {
            // Months are counted as 30-day blocks, so 65 days shows as 2 months.
            FunStrUtil.format(ExtUtils.resString("fpa__last_time_in_n_month_ago"),delta / 3600 / 24 / 30)
        }
    }
}
