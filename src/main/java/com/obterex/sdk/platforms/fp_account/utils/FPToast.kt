/*
 * Shows a short-lived toast overlay in the SDK activity, with a success or error icon beside a
 * message. The companion show call drops null or blank messages. It then builds the toast inside a
 * FunTaskLimiter run block and ties completion of that task to the toast's dismissal. Once the
 * toast is added to the activity content view, attaching schedules its removal after duration
 * milliseconds, and detaching runs the onDismiss callback. The whole overlay is neither focusable
 * nor clickable.
 */
package com.obterex.sdk.platforms.fp_account.utils

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.`milavia`.sdk.base.utils.FunViewManager
import com.`milavia`.sdk.base.utils.thread.limiter.FunTaskLimiter
import com.`milavia`.sdk.base.widget.interfaces.ITopView
import com.`milavia`.sdk.widget.util.AnimationHelper
import com.obterex.sdk.img_loader.ImgLoader

internal class FPToast private constructor(
    val msg: String,
    val isSuccess: Boolean,
    val duration: Long
) : RelativeLayout(ExtUtils.sdkActivity()), ITopView {

    val sizeAdapter: FunSizeAdapter

    companion object {

        /**
         * Shared by every toast, so all show calls go through this one limiter instance.
         */
        private val limiter = FunTaskLimiter(FunTaskLimiter.Config(false))

        @JvmStatic
        @JvmOverloads
        fun show(msg: String?, isSuccess: Boolean, delay: Long = 0, duration: Long = 2000) {
            if (msg.isNullOrBlank()) {
                return
            }
            // The task handle is completed only when the toast detaches from its window, not when
            // it is shown, so the task stays incomplete for the whole time the toast is on screen.
            limiter.run {
                FPToast(msg, isSuccess, duration).show(delay).onDismiss {
                    it.complete()
                }
            }
        }
    }

    init {
        background = null
        isFocusable = false
        isClickable = false
        val landscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

        // The two design dimensions are swapped to match the orientation read above, so every toPx
        // call below scales against the matching layout.
        sizeAdapter = if (landscape) {
            FunSizeAdapter.obtain(1334, 750, true)
        } else {
            FunSizeAdapter.obtain(750, 1334, false)
        }

        val padding = sizeAdapter.toPx(20)
        val hPadding = sizeAdapter.toPx(55)

        val toastLL = LinearLayout(context).also {
            it.gravity = Gravity.CENTER
            it.orientation = LinearLayout.HORIZONTAL
            it.setPadding(hPadding, padding, hPadding, padding)
            it.layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).also { lp -> lp.addRule(CENTER_IN_PARENT) }

            val shape = GradientDrawable()
            // 设置该GradientDrawable是 绘制 矩形
            shape.shape = GradientDrawable.RECTANGLE
            // 设置矩形 圆角的半径
            shape.cornerRadius = sizeAdapter.toPxf(10f)
            // 设置背景
            shape.setColor(Color.WHITE)
            // 设置边框
            shape.setStroke(sizeAdapter.toPx(2f), Color.parseColor("#DCDCDC"))

            it.background = shape
            it.startAnimation(AnimationHelper.fromDownIn())
        }.let { ExtUtils.addToView(it, this) as LinearLayout }

        val imgSize = sizeAdapter.toPx(40)

        ExtUtils.addToView(View(context).also {
            it.layoutParams = LinearLayout.LayoutParams(
                imgSize,
                imgSize
            )
        }, toastLL).also {
            // The icon is a plain View, and ImgLoader loads the asset chosen by isSuccess into it
            // as a drawable sized to imgSize.
            ImgLoader.load(
                if (isSuccess) {
                    "android_asset://fpa/icon_yes.png"
                } else {
                    "android_asset://fpa/error_red.png"
                }
            ).size(imgSize).asDrawable().into(it)
        }

        ExtUtils.addToView(
            TextView(context).also {
                it.text = msg
                it.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                it.setTextColor(Color.BLACK)
                it.includeFontPadding = false
                // Caps the message at three quarters of the adapter's screen width, so long text
                // wraps instead of widening the card; for example, a scWidth of 1080 gives a
                // maxWidth of 810 px.
                it.maxWidth = (3f / 4 * sizeAdapter.scWidth()).toInt()
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeAdapter.toPxf(24))
                // Left padding only, to space the text away from the icon.
                it.setPadding(sizeAdapter.toPx(20), 0, 0, 0)
                it.layoutParams = LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                )
            }, toastLL
        )
    }

    var onDismiss: (() -> Unit)? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The countdown starts on attach, not at construction, so a delayed show still stays
        // visible for the full duration.
        postDelayed({ dismiss() }, duration)
    }

    /**
     * Running the callback on detach covers any removal of this view, not only the timed dismiss.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onDismiss?.invoke()
    }

    private fun show() {
        ExtUtils.addToView(this, FunViewManager.getActivityContentView())
    }

    private fun dismiss() {
        // Removal is posted, so it runs on a later pass of the view's message queue rather than
        // inside the current one.
        post {
            ExtUtils.removeSelf(this)
        }
    }

    private fun onDismiss(onDismiss: () -> Unit): FPToast {
        this.onDismiss = onDismiss
        return this
    }

    /**
     * Returns the toast at once so the caller can set onDismiss before any detach can happen; a
     * delay of 0 or less adds the view immediately on the calling thread.
     */
    private fun show(delay: Long): FPToast {
        if (delay > 0) {
            ExtUtils.mainThread(delay) {
                this.show()
            }
        } else {
            this.show()
        }

        return this
    }
}
