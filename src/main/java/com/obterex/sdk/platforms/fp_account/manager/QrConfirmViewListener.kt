/*
 * Turns the user's choice on a scanned QR ticket into a cancel or approve submission carrying the
 * ticket and session key.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.`milavia`.sdk.base.interfaces.Callback
import com.obterex.sdk.platforms.fp_account.view.login.LoginConfirmView

import org.json.JSONObject

internal class QrConfirmViewListener internal constructor(
    private val ticket: String,
    private val sessionKey: String,
    private val callback: Callback<JSONObject>?,
) : LoginConfirmView.Listener {
    override fun onCancel(view: LoginConfirmView) {
        // Closed before submitting, so a cancelled ticket cannot be approved.
        view.closeCurrentView()
        // Cancel is submitted to the server, not just dismissed, and the same nullable callback
        // receives the result.
        AccountHandler.submitQrAction(ticket, sessionKey, "cancel", callback)
    }

    override fun onConfirm(
        view: LoginConfirmView,
        mode: LoginConfirmView.Mode
    ) {
        view.closeCurrentView()
        // Mode is ignored, so every confirm submits approve.
        AccountHandler.submitQrAction(ticket, sessionKey, "approve", callback)
    }
}
