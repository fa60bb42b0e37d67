/*
 * Suspend wrapper that passes a scanned QR ticket and session key to AccountHandler.handleQrScan.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.`milavia`.sdk.base.interfaces.Callback

import org.json.JSONObject

internal suspend fun handleQrScanCallback(
    qrTicket: String,
    sessionKey: String,
    callback: Callback<JSONObject>?
) {
    AccountHandler.handleQrScan(qrTicket, sessionKey, callback)
}
