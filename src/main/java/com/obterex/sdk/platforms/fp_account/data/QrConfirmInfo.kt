/*
 * Parses a JSON object into the confirmation details of a QR login request. It returns null unless
 * the login mode and a positive request time are present and valid.
 */
package com.obterex.sdk.platforms.fp_account.data

import org.json.JSONObject

data class QrConfirmInfo(
    val deviceName: String?,
    val maskedAccount: String?,
    val requestTime: Long,
    val location: String?,
    val loginMode: String,
) {
    companion object {
        fun fromJson(data: JSONObject?): QrConfirmInfo? {
            if (data == null) {
                return null
            }
            val loginMode = data.optString("login_mode").trim().lowercase()
            val requestTime = data.optLong("request_time", 0L)
            // This rejects three cases: a mode other than "persistent" or "temporary" after trim
            // and lowercase (so " Persistent " passes as "persistent"), a missing request_time
            // key, or a value of zero or below. Blank optional strings become null.
            if ((loginMode != "persistent" && loginMode != "temporary")
                || !data.has("request_time")
                || requestTime <= 0L
            ) {
                return null
            }
            return QrConfirmInfo(
                deviceName = data.optString("device_name").trim().ifEmpty { null },
                maskedAccount = data.optString("masked_account").trim().ifEmpty { null },
                requestTime = requestTime,
                location = data.optString("location").trim().ifEmpty { null },
                loginMode = loginMode,
            )
        }
    }
}
