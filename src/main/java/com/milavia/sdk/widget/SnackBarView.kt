/*
 * Builds a bar from BarData with an icon, a message of at most two lines and a button, all inside
 * one horizontal container. Every dimension passes through realSize or realSizeF, so the fixed
 * design numbers scale with the screen. Tapping the button calls BarData's own callback with that
 * data. Detaching the view from the window calls the constructor callback. The owner is therefore
 * told when the bar goes away, however it was closed.
 */
package com.`milavia`.sdk.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.widget.util.AnimationHelper
import com.`milavia`.sdk.widget.util.Utils
import com.obterex.sdk.img_loader.ImgLoader

internal class SnackBarView(
    context: Context,
    val data: BarData,
    val callback: ICommonCallback<BarData>
) : FunTopView<SnackBarView>(context) {

    override fun initView() {
        setShowAnimation(AnimationHelper.formUpIn())
        setCancelAnimation(AnimationHelper.toUpOut())
        val barHeight = realSize(109f)
        val layout = getLayout(realSize(686f), barHeight, false)
        val layoutLp = layout.layoutParams as ViewGroup.MarginLayoutParams
        // Leaves a scaled gap above the bar; the params are assigned back to the layout so the new
        // margin is applied.
        layoutLp.setMargins(0, realSize(20f), 0, 0)
        layout.layoutParams = layoutLp
        layout.setGravity(Gravity.CENTER)
        // getLayout may return this view itself, so the layout is added as a child only when it is
        // a separate container.
        if (layout != this) {
            addView(layout)
        }
        layout.setPadding(realSize(20f), 0, realSize(20f), 0)
        val iconImg = ImageView(context)
        val iconImgSize = realSize(72f)
        val iconImgLp = LinearLayout.LayoutParams(iconImgSize, iconImgSize)
        ImgLoader.load(data.icon).into(iconImg)
        layout.addView(iconImg, iconImgLp)

        val msgTx = TextView(context)
        msgTx.includeFontPadding = false
        msgTx.setTextColor(Color.BLACK)
        msgTx.gravity = Gravity.CENTER
        msgTx.maxLines = 2
        msgTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(30f))
        msgTx.setPadding(realSize(30f), 0, realSize(20f), 0)
        layout.addView(msgTx, LinearLayout.LayoutParams(realSize(380f), LinearLayout.LayoutParams.MATCH_PARENT))
        msgTx.text = data.msg
        val btnTx = TextView(context)
        btnTx.includeFontPadding = false
        btnTx.setTextColor(Color.WHITE)
        btnTx.gravity = Gravity.CENTER
        btnTx.setSingleLine()
        btnTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(26f))
        val btnTxlp = LinearLayout.LayoutParams(realSize(154f), realSize(64f))
        try {
            // Uses the packaged drawable first; if the lookup or loading throws, it falls back to
            // a rounded rectangle with a border, built in code.
            btnTx.background = context.resources.getDrawable(
                FunResUtil.getDrawable("fp_common_rc_bg_org"),
                context.theme
            )
        } catch (e: Throwable) {
            val d = GradientDrawable()
            d.shape = GradientDrawable.RECTANGLE
            d.cornerRadius = realSize(30f).toFloat()
            d.setColor(0xffff5a00.toInt())
            d.setStroke(realSize(2f), 0x80000000.toInt())
            btnTx.background = d
        }
        Utils.autoFitText(btnTx, data.btn, 5)
        btnTx.setOnClickListener { data.callback.callback(data) }
        layout.addView(btnTx, btnTxlp)
    }

    /**
     * Runs on every detach, whatever caused it, so for the same data this may follow a button-tap
     * callback.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        callback.callback(data)
    }
}
