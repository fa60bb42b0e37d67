/*
 * Shows the splash image that SplashManager names, fitted on a white full-screen view, for
 * SHOW_MILLIS (1.5 s), then finishes itself. The close Runnable is posted on the main looper, and
 * onDestroy removes it, so an activity finished earlier by other means gets no late finish call.
 */
package com.obterex.sdk.fpx.platform.splash

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import com.`milavia`.sdk.base.log.FunLog

/**
 * The splash screen SplashManager starts: the asset image it found, full screen, for a moment;
 * then the activity closes and the game shows again.
 */
class SplashActivity : Activity() {

    private val handler = Handler(Looper.getMainLooper())
    private val close = Runnable { finish() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val image = ImageView(this)
        image.setBackgroundColor(Color.WHITE)
        image.scaleType = ImageView.ScaleType.FIT_CENTER
        image.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val name = SplashManager.getInstance().splashImageName()
        // With no name, or an asset that fails to open or decode, the white screen is still shown
        // and still closes on time.
        if (!name.isNullOrEmpty()) {
            try {
                assets.open(name).use { image.setImageBitmap(BitmapFactory.decodeStream(it)) }
            } catch (e: Throwable) {
                FunLog.w("SplashActivity::onCreate > open $name fail", e)
            }
        }
        setContentView(image)
        handler.postDelayed(close, SHOW_MILLIS)
    }

    override fun onDestroy() {
        // Removes the pending finish before destruction completes.
        handler.removeCallbacks(close)
        super.onDestroy()
    }

    companion object {
        private const val SHOW_MILLIS = 1500L
    }
}
