/*
 * Base full-screen panel for user-center screens. On construction it reads the display cutout,
 * pads the top by that cutout in portrait, and offers a TitleBar whose back and close actions
 * close the current view. It then calls initView for subclass content. Subclasses fill in the open
 * hooks setTitleBar and initView, and build list rows with itemView: an icon, a single-line label,
 * a trailing arrow and a bottom divider, on a background that changes color while pressed.
 */
package com.obterex.sdk.platforms.fp_account.view.user_center

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.platforms.fp_account.SdkInfo
import com.obterex.sdk.platforms.fp_account.view.base.TitleBar
import kotlin.math.max

open class BaseUserCenter(context: Context) : FunViewGroup<BaseUserCenter?>(context) {
    var topCutout = 0
    var sidesCutout = 0
    var titleBar: TitleBar? = null

    /**
     * computeCutout must run before the padding and the title-bar lambda read the cutout fields.
     * Because these open methods run from the base initializer, subclass overrides execute before
     * the subclass's own property initializers.
     */
    init {
        isCancelable = true
        setSupportLayoutRtl(true)
        setGroupAndViewId(SdkInfo.name(), javaClass.name)
        setDesignSize(1334, 750, 750, 1334)
        computeCutout()
        setBackgroundColor(Color.BLACK)
        if (isLandscape) {
            setPadding(0, 0, 0, 0)
        } else {
            setPadding(0, topCutout, 0, 0)
        }
        // The base setTitleBar ignores its provider, so titleBar is set only if a subclass
        // override invokes this lambda with a TitleBar.Info.
        setTitleBar { info ->
            info.sidesCutout = sidesCutout
            val titleBar = TitleBar(
                this,
                info,
                sizeAdapter
            )
            titleBar.onBack = ::onClickBack
            titleBar.onClose = ::onClickClose
            this.titleBar = titleBar
        }
        initView()
    }

    /**
     * On API 28 and later, both insets are reset to 0, and any missing window, decor view, insets
     * or cutout returns early, leaving them at 0. Landscape takes the larger side inset; portrait
     * takes the larger of top and bottom. For example, safeInsetTop 80 and safeInsetBottom 0 give
     * topCutout 80. Below API 28, the values are left unchanged.
     */
    open fun computeCutout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            topCutout = 0
            sidesCutout = 0
            val activity: Activity = ExtUtils.sdkActivity()
            val window = activity.window ?: return
            val decorView = window.decorView ?: return
            val rootWindowInsets = decorView.rootWindowInsets ?: return
            val displayCutout = rootWindowInsets.displayCutout ?: return
            if (isLandscape) {
                sidesCutout = max(displayCutout.safeInsetLeft, displayCutout.safeInsetRight)
            } else {
                topCutout = max(displayCutout.safeInsetTop, displayCutout.safeInsetBottom)
            }
        }
    }

    open fun initView() {}
    open fun setTitleBar(provider: (TitleBar.Info) -> Unit) {}
    open fun onClickBack() {
        closeCurrentView()
    }

    open fun onClickClose() {
        closeCurrentView()
    }

    /**
     * StateListDrawable uses the first matching entry, so the pressed state must precede the empty
     * state set, which matches every state.
     */
    private fun itemBackgroundSelector(): StateListDrawable {
        val drawable = StateListDrawable()
        drawable.addState(
            intArrayOf(android.R.attr.state_pressed),
            ColorDrawable(Color.parseColor("#F4F4F4"))
        )
        drawable.addState(intArrayOf(), ColorDrawable(Color.WHITE))
        return drawable
    }

    /**
     * Builds a full-width row (-1 is MATCH_PARENT) for a LinearLayout parent. sidesPadding becomes
     * the icon's start margin and the arrow's end margin, and both follow the layout direction
     * under RTL.
     */
    open fun itemView(
        icon: String,
        desc: String,
        sidesPadding: Int = 0,
        onClick: View.OnClickListener?
    ): RelativeLayout {
        val itemLayout = RelativeLayout(context)
        itemLayout.id = generateViewId()
        itemLayout.background = itemBackgroundSelector()
        itemLayout.layoutParams = LinearLayout.LayoutParams(-1, toPx(108f))
        itemLayout.setOnClickListener(onClick)

        val sizeOfScope = toPx(50f)
        val iconView = ImageView(context)
        // A generated id lets the label's END_OF rule reference this icon.
        iconView.id = generateViewId()
        iconView.layoutParams = RelativeLayout.LayoutParams(sizeOfScope, sizeOfScope).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            addRule(RelativeLayout.ALIGN_PARENT_START)
            marginStart = sidesPadding
        }
        ExtUtils.addToView(iconView, itemLayout)
        ImgLoader.load(icon).asBitmap().into(iconView)

        val labelText = TextView(context)
        labelText.tag = "TextView"
        labelText.id = generateViewId()
        labelText.setSingleLine()
        labelText.text = desc
        labelText.setTextColor(Color.BLACK)
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(26))
        labelText.layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            addRule(RelativeLayout.END_OF, iconView.id)
            marginStart = toPx(20f)
        }
        ExtUtils.addToView(labelText, itemLayout)

        val arrow = ImageView(context)
        arrow.id = generateViewId()
        arrow.layoutParams = RelativeLayout.LayoutParams(toPx(15f), toPx(26f)).apply {
            addRule(RelativeLayout.CENTER_VERTICAL)
            addRule(RelativeLayout.ALIGN_PARENT_END)
            marginEnd = sidesPadding
        }
        ExtUtils.addToView(arrow, itemLayout)
        ImgLoader.load("android_asset://fpa/arrow_right.png").asDrawable().autoMirrored().into(arrow)

        val line = View(context)
        line.id = generateViewId()
        line.setBackgroundColor(Color.parseColor("#DADADA"))
        line.layoutParams = RelativeLayout.LayoutParams(-1, toPx(2f)).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        }
        ExtUtils.addToView(line, itemLayout)
        return itemLayout
    }
}
