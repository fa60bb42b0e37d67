/*
 * Builds a non-cancelable toast whose width follows its content, showing an icon and a message of
 * at most two lines. The message width is capped at three quarters of scWidth(). When
 * closeCurrentView runs, the base close logic runs first and then the callback receives the same
 * ToastData.
 */
package com.`milavia`.sdk.widget

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.`milavia`.sdk.widget.util.AnimationHelper
import com.obterex.sdk.img_loader.ImgLoader

internal class ToastView(
    context: Context,
    val toastData: ToastData,
    val callback: ICommonCallback<ToastData>
) : FunTopView<ToastView>(context) {

    init {
        setGroupAndViewId("ToastView", ToastView::class.java.name)
        isCancelable = false
    }

    override fun initView() {
        val barHeight = realSize(88f)
        setShowAnimation(AnimationHelper.fromDownIn())
        setCancelAnimation(AnimationHelper.toUpOut())
        val layout = getLayout(LinearLayout.LayoutParams.WRAP_CONTENT, barHeight, true)
        // getLayout may return this view itself, so the layout is added as a child only when it is
        // a separate container.
        if (layout != this) {
            addView(layout)
        }
        layout.setPadding(realSize(50f), 0, realSize(50f), 0)
        val iconImg = ImageView(context)
        val iconImgSize = realSize(40f)
        val iconImgLp = LinearLayout.LayoutParams(iconImgSize, iconImgSize)
        ImgLoader.load(toastData.icon).into(iconImg)
        layout.addView(iconImg, iconImgLp)

        val msgTx = TextView(context)
        // If scWidth() returns 1080, maxWidth becomes 810; integer division drops any remainder.
        msgTx.maxWidth = scWidth() * 3 / 4
        msgTx.includeFontPadding = false
        msgTx.setTextColor(Color.BLACK)
        msgTx.gravity = Gravity.CENTER
        msgTx.maxLines = 2
        msgTx.setTextSize(TypedValue.COMPLEX_UNIT_PX, realSizeF(24f))
        msgTx.setPadding(realSize(20f), 0, 0, 0)
        layout.addView(msgTx, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        msgTx.text = toastData.msg
    }

    /**
     * The callback runs only after the base close has returned.
     */
    override fun closeCurrentView() {
        super.closeCurrentView()
        callback.callback(toastData)
    }
}
