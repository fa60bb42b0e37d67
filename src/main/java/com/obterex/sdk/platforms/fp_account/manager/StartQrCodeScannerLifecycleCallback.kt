/*
 * Waits for the QR scanner's activity result and turns it into a ticket for AccountHandler. It
 * ignores other request codes. On its own code, it first unregisters the "fp_qr_code" lifecycle
 * callback. It then reports a cancel or an invalid-code failure, or launches ticket handling on
 * the main scope.
 */
package com.obterex.sdk.platforms.fp_account.manager

import android.app.Activity
import android.content.Intent

import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.interfaces.Callback
import com.`milavia`.sdk.base.lifecycle.FunLifecycle
import com.`milavia`.sdk.base.utils.ExtUtils

import kotlinx.coroutines.launch

import org.json.JSONObject

class StartQrCodeScannerLifecycleCallback(
    private val callback: Callback<JSONObject>?,
    private val sessionKey: String
) : FunLifecycle.LifecycleCallback() {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 110002) {
            // Unregistering comes before any branch, so every outcome for this request code clears
            // the registration.
            FunSdk.unregisterLifecycleCallback("fp_qr_code")
            val qrTicket = if (resultCode == Activity.RESULT_OK) {
                data?.getStringExtra("fpa_qr_ticket")
            } else {
                callback?.onFail(-1888, "user cancel")
                return
            }
            // An OK result whose ticket extra is missing or blank is reported as 132001.
            if (qrTicket.isNullOrBlank()) {
                callback?.onFail(132001, "invalid qr code")
            } else {
                // onActivityResult cannot suspend, so the ticket is handled in a coroutine.
                ExtUtils.getMainScope().launch {
                    handleQrScanCallback(qrTicket, sessionKey, callback)
                }
            }
        }
    }
}
