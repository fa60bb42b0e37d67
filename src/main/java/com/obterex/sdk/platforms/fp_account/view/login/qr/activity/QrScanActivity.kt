package com.obterex.sdk.platforms.fp_account.view.login.qr.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.view.login.qr.QrCodeAnalyzer

/**
 * The QR scanner screen. The camera's frames go to its QrCodeAnalyzer, and the first ticket read
 * is answered as RESULT_OK with EXTRA_QR_TICKET; with no camera it answers RESULT_CANCELED.
 */
class QrScanActivity : Activity() {

    internal val analyzer = QrCodeAnalyzer(::onTicket)

    companion object {
        const val EXTRA_QR_TICKET = "fpa_qr_ticket"

        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, QrScanActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!packageManager.hasSystemFeature("android.hardware.camera.any")) {
            ExtUtils.logW("FPA >> QrScanActivity::onCreate > no camera")
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        analyzer.startAnalysis()
    }

    override fun onDestroy() {
        analyzer.pauseAnalysis()
        super.onDestroy()
    }

    private fun onTicket(ticket: String) {
        setResult(RESULT_OK, Intent().putExtra(EXTRA_QR_TICKET, ticket))
        finish()
    }
}
