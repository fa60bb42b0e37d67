/*
 * Small dialog variant that overrides showBackView to add a centred background view sized from
 * bgWidth and bgHeight. It loads IMG_BG_S into that view as a scaled 9-patch. The second
 * constructor records that a MarginConfig was supplied, so showBackView leaves it in place.
 */
package com.`milavia`.sdk.widget

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.`milavia`.sdk.base.utils.FunResUtil
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.img_loader.transgorm.TransformTo9Patch

open class FPSmallDialog<T : FPSmallDialog<T>> : ICommonDialog<FPSmallDialog<T>> {
    /**
     * Set only by the MarginConfig constructor and read in showBackView.
     */
    private var hasCustomMargin = false

    constructor(context: Context) : super(context)
    constructor(context: Context, marginConfig: MarginConfig) : super(context, marginConfig) {
        hasCustomMargin = true
    }

    override fun showBackView(): View {
        // Uses margins of 35 unless a marginConfig was passed to the constructor.
        if (!hasCustomMargin) {
            // Runs on every showBackView call, so a marginConfig assigned later without the flag
            // is replaced here.
            marginConfig = MarginConfig(MarginData(35f))
        }
        // Zero means unset, so a nonzero size chosen before showing is kept.
        if (bgWidth == 0) {
            bgWidth = toPx(640.0f)
        }
        if (bgHeight == 0) {
            bgHeight = toPx(440.0f)
        }
        val back = View(context).apply {
            id = FunResUtil.generateViewId()
        }
        addView(
            back, RelativeLayout.LayoutParams(
                bgWidth, bgHeight
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            })
        ImgLoader.load(IMG_BG_S)
            .transformDrawable(TransformTo9Patch(sizeAdapter.scaleFactor()))
            .asDrawable().into(back)
        return back
    }
}
