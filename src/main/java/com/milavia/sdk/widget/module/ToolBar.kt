/*
 * Builds a transparent top bar that sits over a background view. It has optional back and close
 * image buttons in the top corners, with a centred bold title text or title image between them.
 * The constructor records the orientation first and then builds each child, because the title's
 * text size and top margin are resolved through the size adapter using that flag. Both buttons
 * report through one callback, passing false for back and true for close.
 */
package com.`milavia`.sdk.widget.module

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.`milavia`.sdk.base.interfaces.ICommonCallback
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.`milavia`.sdk.widget.MarginConfig
import com.`milavia`.sdk.widget.util.Utils
import com.obterex.sdk.img_loader.ImgLoader

open class ToolBar(
    context: Context,
    data: ToolBarData,
    sizeAdapter: FunSizeAdapter,
    bgView: View,
    marginConfig: MarginConfig = MarginConfig(),
    onClickListener: ICommonCallback<Boolean>? = null
) : RelativeLayout(context) {

    protected var isLandscape: Boolean = false

    /**
     * doFirst must run before initView, because initView reads isLandscape when sizing the title
     * text and its top margin.
     */
    init {
        doFirst()
        initView(data, sizeAdapter, onClickListener, bgView, marginConfig)
    }

    protected fun initView(
        data: ToolBarData,
        sizeAdapter: FunSizeAdapter,
        onClickListener: ICommonCallback<Boolean>?,
        bgView: View,
        marginConfig: MarginConfig
    ) {
        id = FunResUtil.generateViewId()
        setBackgroundColor(Color.TRANSPARENT)
        // Full width and wrap height, pinned to the top, start and end edges of bgView. These
        // rules resolve only when bgView is a sibling in the same RelativeLayout and already has
        // its id set.
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            addRule(ALIGN_TOP, bgView.id)
            addRule(ALIGN_START, bgView.id)
            addRule(ALIGN_END, bgView.id)
        }
        // In adapter units each button is 28 square and inset 30 from the top and from its side
        // edge, so it spans 30 to 58 from that edge. The title and logo use a side margin of 60
        // (padding * 2), so they stay clear of both buttons.
        val btnSize = sizeAdapter.toPx(28f)
        val padding = sizeAdapter.toPx(30f)

        data.backBtn?.let {
            addView(View(context).apply {
                id = FunResUtil.generateViewId()
                setOnClickListener {
                    // false marks the back button; the close button sends true through the same
                    // callback.
                    onClickListener?.callback(false)
                }
                ImgLoader.load(it).autoMirrored().into(this)
            }, LayoutParams(btnSize, btnSize).apply {
                addRule(ALIGN_PARENT_TOP)
                addRule(ALIGN_PARENT_START)
                marginStart = padding
                topMargin = padding
            })
        }

        data.title?.let {
            addView(TextView(context).apply {
                id = FunResUtil.generateViewId()
                includeFontPadding = false
                setTextColor(data.textColor)
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    data.textSize.getSizeF(sizeAdapter, isLandscape)
                )
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                setSingleLine()
                text = it
                // Titles longer than 10 characters are refitted after layout; shorter ones are
                // shown as given.
                Utils.autoFitText(this, it, 10)
            }, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(CENTER_HORIZONTAL)
                addRule(ALIGN_PARENT_TOP)
                topMargin = marginConfig.marginTop.getSize(sizeAdapter, isLandscape)
                marginStart = padding * 2
                marginEnd = marginStart
            })
        }

        // The logo takes the same centred top slot as the title, so the two overlap if both are
        // set. The isImg constructor of ToolBarData fills only one of them.
        data.titleLogo?.let {
            addView(View(context).apply {
                ImgLoader.load(it).asDrawable().into(this)
            }, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(CENTER_HORIZONTAL)
                addRule(ALIGN_PARENT_TOP)
                topMargin = sizeAdapter.toPx(27f)
                marginStart = padding * 2
                marginEnd = marginStart
            })
        }

        data.closeBtn?.let {
            addView(View(context).apply {
                id = FunResUtil.generateViewId()
                setOnClickListener {
                    onClickListener?.callback(true)
                }
                ImgLoader.load(it).autoMirrored().into(this)
            }, LayoutParams(btnSize, btnSize).apply {
                addRule(ALIGN_PARENT_TOP)
                addRule(ALIGN_PARENT_END)
                marginEnd = padding
                topMargin = padding
            })
        }
    }

    protected fun doFirst() {
        // Any orientation other than portrait counts as landscape
        try {
            isLandscape = context.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
        } catch (t: Throwable) {
            // The flag is set to true, but the rethrow still aborts construction of the bar.
            isLandscape = true
            throw t
        }
    }
}
