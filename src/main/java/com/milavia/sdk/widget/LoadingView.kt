/*
 * Shows a full-screen loading overlay. It either dims the whole screen or draws a small rounded
 * card at the centre, holding a spinner image. initView chooses between an animated WebP from the
 * assets and a fallback drawable rotated with RotateAnimation, and stores matching start and stop
 * lambdas. onAttached starts the animation through those lambdas, and onDetached stops it and
 * drops them. show() builds the views before handing the overlay to FunViewManager.
 */
package com.`milavia`.sdk.widget

import android.content.Context
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.RestrictTo

import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.base.utils.FunViewManager
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.`milavia`.sdk.base.widget.interfaces.ITopView
import com.`milavia`.sdk.fun_base.R
import com.obterex.sdk.img_loader.ImgLoader

internal class LoadingView(context: Context, var allBack: Boolean) :
    FunViewGroup<LoadingView>(context), ITopView {

    /**
     * These hold whichever animation path initView picked. They stay null until initView has run.
     */
    var startAnim: (() -> Unit)? = null
    var clearAnim: (() -> Unit)? = null

    init {
        setGroupAndViewId("FPLoadingView", this.javaClass.name)
        setCancelable(false)
        setDesignSize(1334, 750, 750, 1334)
    }

    /**
     * Unlike ICommonDialog, this view is built before super.show() runs.
     */
    override fun show() {
        initView()
        super.show()
        FunViewManager.showView(this)
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    private fun initView() {
        layoutParams =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // allBack dims the entire screen. Otherwise the screen stays transparent and only the
        // centred card below is darkened.
        if (allBack) setBackgroundColor(Color.parseColor("#99000000")) else setBackgroundColor(Color.TRANSPARENT)

        val wC = toPx(220f)
        val hC = toPx(150f)
        View(context).also {
            it.id = FunResUtil.generateViewId()
            it.layoutParams = RelativeLayout.LayoutParams(wC, hC).also { lp ->
                lp.addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }.apply {
            // The card background is drawn only in non-dimmed mode. In full-dim mode the sized
            // view stays empty.
            if (!allBack) {
                val cardBg = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = toPxf(16f)
                    setColor(Color.parseColor("#99000000"))
                }
                background = cardBg
            }
            addView(this)
        }

        ImageView(context).also {
            it.id = FunResUtil.generateViewId()
            it.layoutParams = RelativeLayout.LayoutParams(toPx(158f), toPx(76f)).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }.apply {
            // The animated asset path is used when decoding and the cast to AnimatedImageDrawable
            // succeed. Any Throwable, such as a missing asset or a non-animated result, falls
            // through to the rotating drawable.
            try {
                val animatedImageDrawable =
                    ImageDecoder.decodeDrawable(ImageDecoder.createSource(context.assets, "common-view/loading.webp")) as AnimatedImageDrawable
                setImageDrawable(animatedImageDrawable)
                this.scaleType = ImageView.ScaleType.CENTER_INSIDE
                startAnim = {
                    animatedImageDrawable.start()
                }
                clearAnim = {
                    animatedImageDrawable.stop()
                }
            } catch (e: Throwable) {
                FunResUtil.getDrawable(context, "fp__base_loading").run {
                    ImgLoader.load(this).into(this@apply)
                }
                // Spins the image around its own centre, one linear turn every 1200 ms, repeating
                // without end.
                val rotationAnimation = RotateAnimation(
                    0f,
                    360f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    .5f,
                    RotateAnimation.RELATIVE_TO_SELF, .5f
                ).apply {
                    repeatCount = Animation.INFINITE
                    duration = 1200
                    interpolator = LinearInterpolator()
                }
                startAnim = {
                    startAnimation(rotationAnimation)
                }
                clearAnim = {
                    rotationAnimation.cancel()
                    rotationAnimation.reset()
                    clearAnimation()
                }
            }

            addView(this)
        }

    }

    /**
     * Only switches from card mode to full-screen dim. A request for false while allBack is true
     * is ignored, and the card background stays in place. For example, changeBack(true) on a
     * card-mode view sets allBack and dims, and a later changeBack(false) changes nothing.
     */
    open fun changeBack(allBack: Boolean): LoadingView {
        if (allBack != this.allBack) {
            if (!this.allBack) {
                this.allBack = true
                setBackgroundColor(Color.parseColor("#99000000"))
            }
        }
        return this
    }

    override fun onAttached() {
        super.onAttached()
        kotlin.runCatching {
            startAnim?.invoke()
        }
    }

    /**
     * The lambdas are cleared after stopping, so a later attach without another initView starts no
     * animation.
     */
    override fun onDetached() {
        super.onDetached()
        kotlin.runCatching {
            clearAnim?.invoke()
        }
        startAnim = null
        clearAnim = null
    }

    /**
     * Returns false in every case after logging the drawable's integer resource id as text.
     */
    override fun onBackPressed(tag: Any?): Boolean {
        FunLog.i(R.drawable.fp__base_loading.toString())
        return false
    }
}
