/*
 * Validates a scanned QR payload, which needs a scene of "login" or "force_bind", a positive
 * numeric expires_at, and a nested confirm_info that QrConfirmInfo.fromJson accepts. Any failure
 * yields null.
 */
package com.obterex.sdk.platforms.fp_account.data

import org.json.JSONObject

data class QrScanData(
    val scene: String,
    val expiresAt: Long,
    val confirmInfo: QrConfirmInfo,
) {
    companion object {
        fun fromJson(data: JSONObject?): QrScanData? {
            if (data == null) {
                return null
            }
            val scene = data.optString("scene").trim().lowercase()
            val expiresAtValue = data.opt("expires_at")
            // A string value such as "500" fails this is Number check, so the payload is rejected
            // even though the string holds digits.
            val expiresAtIsNumber = expiresAtValue is Number
            val expiresAt = (expiresAtValue as? Number)?.toLong() ?: 0L
            val confirmInfo = QrConfirmInfo.fromJson(data.optJSONObject("confirm_info"))
            if ((scene != "login" && scene != "force_bind")
                || !expiresAtIsNumber
                || !data.has("expires_at")
                || expiresAt <= 0L
                || confirmInfo == null
            ) {
                return null
            }
            return QrScanData(
                scene = scene,
                expiresAt = expiresAt,
                confirmInfo = confirmInfo,
            )
        }
    }
}
