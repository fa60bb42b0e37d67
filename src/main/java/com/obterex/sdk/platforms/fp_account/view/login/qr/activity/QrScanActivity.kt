package com.obterex.sdk.platforms.fp_account.view.login.qr.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.activity.ComponentActivity
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView

import com.`milavia`.sdk.base.utils.ExtUtils
import com.obterex.sdk.platforms.fp_account.view.login.qr.QrCodeAnalyzer
import com.obterex.sdk.platforms.fp_account.view.login.qr.ScanOverlayView
import com.obterex.sdk.platforms.fp_account.view.login.qr.calculateInitialFrameSize

import java.util.concurrent.Executors

/**
 * The QR scanner screen: the back camera's preview with the scan frame over it. The camera's
 * frames go to its QrCodeAnalyzer, and the first ticket read is answered as RESULT_OK with
 * EXTRA_QR_TICKET; back, or no camera, answers RESULT_CANCELED.
 */
class QrScanActivity : ComponentActivity() {

    internal val analyzer = QrCodeAnalyzer(::onTicket)
    private val analysisExecutor = Executors.newSingleThreadExecutor()

    companion object {
        const val EXTRA_QR_TICKET = "fpa_qr_ticket"
        private const val MAX_FRAME_SIZE_DP = 300f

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
        val previewView = PreviewView(this)
        val overlay = ScanOverlayView(this)
        setContentView(FrameLayout(this).apply {
            addView(previewView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        })
        // The frame is sized from the overlay's own size once it is laid out.
        overlay.addOnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
            val maxFrameSize = (MAX_FRAME_SIZE_DP * resources.displayMetrics.density).toInt()
            overlay.setFrameSize(calculateInitialFrameSize(right - left, bottom - top, maxFrameSize))
        }
        // The camera runs while this screen is started; its frames are analysed off the main thread.
        previewView.controller = LifecycleCameraController(this).apply {
            setImageAnalysisAnalyzer(analysisExecutor, analyzer)
            bindToLifecycle(this@QrScanActivity)
        }
        analyzer.startAnalysis()
    }

    override fun onDestroy() {
        analyzer.pauseAnalysis()
        analysisExecutor.shutdown()
        super.onDestroy()
    }

    private fun onTicket(ticket: String) {
        runOnUiThread {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_QR_TICKET, ticket))
            finish()
        }
    }
}
