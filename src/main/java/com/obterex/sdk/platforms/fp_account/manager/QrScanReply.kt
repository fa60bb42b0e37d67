/*
 * Returns ApiUtil's QR scan reply for the session and ticket as is, with no error handling.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.`milavia`.sdk.base.data.FunReply
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.QrScanData

internal suspend fun qrScanReply(sessionKey: String, qrTicket: String): FunReply<QrScanData> {
    return ApiUtil.qrScan(sessionKey, qrTicket)
}
