/*
 * Sends a QR action for an active QR session through AccountHandler's system-error retry and
 * reports the result through the optional callback.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.`milavia`.sdk.base.interfaces.Callback
import com.obterex.sdk.platforms.fp_account.utils.FPToast

import org.json.JSONObject

internal suspend fun submitQrAction(
    sessionKey: String,
    callback: Callback<JSONObject>?,
    action: String,
    ticket: String
) {
    // With no active session, no request is made and 111101 is reported.
    if (!AccountHandler.isQrSessionActive(sessionKey)) {
        callback?.onFail(111101, "must login account")
        return
    }
    val reply = AccountHandler.withQrSystemErrorRetry {
        qrActionReply(sessionKey, ticket, action)
    }
    if (!reply.success) {
        // A failure is both shown as a toast and passed to the callback.
        FPToast.show(reply.msg, false)
        callback?.onFail(reply.code, reply.msg)
    } else {
        // Even a successful "cancel" ends in onFail with -1888, so callers get no data for it.
        if (action == "cancel") {
            callback?.onFail(-1888, "user cancel")
        } else {
            callback?.callback(reply.data)
        }
    }
}
