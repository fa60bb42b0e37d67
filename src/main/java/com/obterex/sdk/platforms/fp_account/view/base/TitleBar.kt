/*
 * Builds a title bar as a RelativeLayout with an optional title, close button and back button,
 * each driven by an Info value. The constructor sets only the id, background and layout params.
 * The children are created in the posted layoutView call, where the bar's measured size sets their
 * margins. Icons load through ImgLoader, and taps call onClose or onBack.
 */
package com.obterex.sdk.platforms.fp_account.view.base

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.`milavia`.sdk.base.utils.addToView
import com.`milavia`.sdk.base.utils.autoFitText
import com.`milavia`.sdk.base.utils.ifTrue
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.img_loader.Request

class TitleBar(val mParent: ViewGroup, val info: Info, val sa: FunSizeAdapter) : RelativeLayout(mParent.context) {
    companion object {
        /**
         * Base sizes passed to toPx: ICON_SIZE gives each button's square side, ICON_MARGIN the
         * bottom margin and the minimum side inset.
         */
        const val ICON_SIZE = 48f
        const val ICON_MARGIN = 20f
    }

    /**
     * A null titleText, closeIcon or backIcon leaves that child out, and sidesCutout matters only
     * when it exceeds the scaled ICON_MARGIN.
     */
    data class Info(
        val width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        val height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,

        val isRtl: Boolean = true,

        val titleText: String?,
        val titleColor: Int? = null,
        val titleTextSize: Float? = null,
        val titleGravity: Int = Gravity.CENTER,

        val closeIcon: String? = null,
        val backIcon: String? = null,

        val bgColor: Int = Color.TRANSPARENT,

        var sidesCutout: Int = 0
    )

    internal var tvTitle: TextView? = null
    internal var vClose: View? = null
    internal var vBack: View? = null

    init {
        id = View.generateViewId()
        setBackgroundColor(info.bgColor)
        // These rules name mParent's id, so they act only when the bar is added to a
        // RelativeLayout that holds mParent as a sibling.
        layoutParams = RelativeLayout.LayoutParams(info.width, info.height).apply {
            addRule(ALIGN_TOP, mParent.id)
            addRule(ALIGN_START, mParent.id)
            addRule(ALIGN_END, mParent.id)
        }
        // Children depend on the measured bar height, so lay them out after the first pass
        post {
            layoutView()
        }
    }

    /**
     * The click listeners read these when tapped, so callbacks set after layout still work, and
     * null makes a tap do nothing.
     */
    internal var onClose: (() -> Unit)? = null
    internal var onBack: (() -> Unit)? = null

    private fun layoutView() {
        val iconSize = sa.toPx(ICON_SIZE)
        val spaceX = sa.toPx(ICON_MARGIN)
        // The side inset is the larger value, for example spaceX 40 and sidesCutout 60 give 60.
        val spaceE = maxOf(spaceX, info.sidesCutout)
        val spaceY = sa.toPx(10)

        info.titleText?.let { txt ->
            tvTitle = tvTitle ?: TextView(context).apply {
                isSingleLine = true
                gravity = info.titleGravity
                includeFontPadding = false
                info.titleColor?.let { setTextColor(it) }
                info.titleTextSize?.also { txtSize ->
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.toPxf(txtSize))
                }
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                    // With height 200, iconSize 96 and spaceX 40 this is 200 - 96 - 100 = 4, and
                    // it goes negative on a bar shorter than iconSize + 2.5 * spaceX.
                    topMargin = this@TitleBar.height - iconSize - (spaceX * 2.5f).toInt()
                    leftMargin = iconSize + spaceE
                    // Both sides reserve an icon slot plus the inset, for example 96 + 40 = 136,
                    // even when only one icon is shown.
                    rightMargin = leftMargin
                }

            }.addToView(this).also { txtView ->
                post {
                    // The fit width reserves one icon slot per side using spaceE, as the margins do. With
                    // width 1080, iconSize 96 and spaceE 40, it is 1080 - 272 = 808.
                    txtView.autoFitText(txt, (width - (iconSize + spaceE) * 2).toFloat(), Float.MAX_VALUE)
                }
            }
        }

        // The close button sits in the bottom end corner, inset spaceE from the end and spaceX
        // from the bottom.
        info.closeIcon?.also { cIcon ->
            vClose = vClose ?: FrameLayout(context).apply {
                gravity = Gravity.CENTER
                setPadding(spaceY, spaceY, spaceY, spaceY)
                setOnClickListener {
                    onClose?.invoke()
                }
                layoutParams = RelativeLayout.LayoutParams(iconSize, iconSize).apply {
                    addRule(ALIGN_PARENT_BOTTOM)
                    addRule(ALIGN_PARENT_END)
                    marginEnd = spaceE
                    bottomMargin = spaceX
                }
                // The image view fills the FrameLayout, so the spaceY padding is the only gap
                // between the image and the edge of the tap area.
                val iconView = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }.addToView(this)
                ImgLoader.load(cIcon).asDrawable().into(iconView)
            }.addToView(this@TitleBar)
        }

        // The back button mirrors the close button on the start side, and its image request is
        // passed through the isRtl check before it is bound.
        info.backIcon?.also { cIcon ->
            vBack = vBack ?: FrameLayout(context).apply {
                gravity = Gravity.CENTER
                setPadding(spaceY, spaceY, spaceY, spaceY)
                setOnClickListener {
                    onBack?.invoke()
                }
                layoutParams = RelativeLayout.LayoutParams(iconSize, iconSize).apply {
                    addRule(ALIGN_PARENT_BOTTOM)
                    addRule(ALIGN_PARENT_START)
                    marginStart = spaceE
                    bottomMargin = spaceX
                }
                val iconView = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                }.addToView(this)
                val request: Request = ImgLoader.load(cIcon).asDrawable()
                info.isRtl.ifTrue {
                    request.autoMirrored()
                }
                request.into(iconView)
            }.addToView(this@TitleBar)
        }
    }

}
