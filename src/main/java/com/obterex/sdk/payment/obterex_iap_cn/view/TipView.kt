/*
 * Shows a modal result card with a success or failure icon, a title, a one-line message and a
 * single return button. The constructor builds a rounded white panel centered over a dimmed
 * backdrop and anchors the icon, the texts and the button to that panel. show fills in the texts,
 * picks the icon, stores the close callback and displays the card. Tapping the button reports true
 * to that callback and then closes the card.
 */
package com.obterex.sdk.payment.obterex_iap_cn.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.img_loader.ImgLoader

internal class TipView(context: Context) : FunViewGroup<TipView>(context), View.OnClickListener {

    /**
     * Asset paths for the two icons; show picks one from isSuccess.
     */
    companion object {
        const val IC_SUCCESS = "payment_cn/fp__success.png"
        const val IC_FAIL = "payment_cn/fp__fail.png";
    }

    private val logoIm: ImageView;
    private val titleTv: TextView;
    private val contentTv: TextView;
    /**
     * Replaced on every show call and read by onClick.
     */
    private var closeCallback: ICommonCallback<Boolean>? = null;

    init {
        setBackgroundColor(Color.parseColor("#80000000"))
        setGroupAndViewId("fp-api-cn", TipView::class.java.name)
        setCancelable(false)
        setDesignSize(1334, 750, 750, 1334)
        // The panel measures 568 by 428 design units, and the later offsets are measured from its
        // edges.
        val width = toPx(568)
        val height = toPx(428)
        toPx(28)
        val bg = View(context)
        bg.id = FunResUtil.generateViewId()
        val gb = GradientDrawable()
        gb.shape = GradientDrawable.RECTANGLE
        gb.setColor(Color.WHITE)
        gb.cornerRadius = 40f
        bg.background = gb
        var lp = RelativeLayout.LayoutParams(width, height)
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        addView(bg, lp)

        logoIm = ImageView(context)
        logoIm.id = FunResUtil.generateViewId()
        val logoWidth = toPx(96)
        lp = RelativeLayout.LayoutParams(logoWidth, logoWidth)
        lp.addRule(RelativeLayout.ALIGN_TOP, bg.id)
        lp.addRule(RelativeLayout.ALIGN_START, bg.id)
        lp.addRule(RelativeLayout.ALIGN_END, bg.id)
        // The icon spans 61 to 157 units down from the panel top.
        lp.topMargin = toPx(61)
        addView(logoIm, lp)

        titleTv = TextView(context)
        titleTv.id = FunResUtil.generateViewId()
        titleTv.gravity = Gravity.CENTER
        titleTv.setSingleLine()
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(32).toFloat())
        titleTv.setTextColor(Color.parseColor("#FF000000"))
        lp = RelativeLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.addRule(RelativeLayout.ALIGN_TOP, bg.id)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        lp.marginStart = toPx(70)
        lp.marginEnd = lp.marginStart
        // 185 leaves a 28-unit gap below the icon's bottom edge at 157.
        lp.topMargin = toPx(185)
        addView(titleTv, lp)

        contentTv = TextView(context)
        contentTv.id = FunResUtil.generateViewId()
        contentTv.gravity = Gravity.CENTER
        contentTv.setSingleLine()
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(28).toFloat())
        contentTv.setTextColor(Color.parseColor("#FF2F2F2F"))
        lp = RelativeLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.addRule(RelativeLayout.BELOW, titleTv.id)
        lp.addRule(RelativeLayout.ALIGN_START, titleTv.id)
        lp.addRule(RelativeLayout.ALIGN_END, titleTv.id)
        lp.topMargin = toPx(5)
        addView(contentTv, lp)

        val returnTv = TextView(context)
        returnTv.id = FunResUtil.generateViewId()
        returnTv.includeFontPadding = false
        returnTv.setTextColor(Color.WHITE)
        returnTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(32))
        returnTv.text  = "\u8fd4\u56de\u6e38\u620f"
        returnTv.gravity = Gravity.CENTER
        val bgSubmit = GradientDrawable()
        bgSubmit.shape = GradientDrawable.RECTANGLE
        bgSubmit.cornerRadius = 40f
        bgSubmit.setColor(Color.parseColor("#FFFF5A00"));
        returnTv.background = bgSubmit
        // Only this button routes clicks to onClick, the class's own listener.
        returnTv.setOnClickListener(this)
        val buttonWidth = toPx(476)
        val buttonHeight = toPx(74)
        val blp = RelativeLayout.LayoutParams(buttonWidth, buttonHeight)
        blp.addRule(RelativeLayout.ALIGN_BOTTOM, bg.id)
        blp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // With a 74-unit button sitting 42 units above the panel bottom, its top lies at 428 - 42
        // - 74 = 312 units from the panel top.
        blp.bottomMargin = toPx(42)
        addView(returnTv, blp)
    }

    fun show(title: String, content: String, isSuccess: Boolean, callback: ICommonCallback<Boolean>) {
        titleTv.text = title;
        contentTv.text = content;
        this.closeCallback = callback;
        // The icon is reloaded on every show, so a reused TipView switches between the success and
        // fail icons.
        ImgLoader.loadByAsset(if (isSuccess) IC_SUCCESS else IC_FAIL).into(logoIm)
        ExtUtils.showFunView(this);
    }

    override fun onClick(p0: View?) {
        // Reports true to the stored callback before closeCurrentView runs; if show hasn't been
        // called yet, the callback is null and only the close happens.
        closeCallback?.callback(true)
        closeCurrentView()
    }
}
