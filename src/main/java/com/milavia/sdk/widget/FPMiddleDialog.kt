/*
 * Middle dialog variant that overrides showBackView to add a centred background view. It loads
 * IMG_BG_M into that view as a 9-patch scaled by sizeAdapter.scaleFactor(). A width or height set
 * beforehand is kept, and only zero values are replaced by defaults.
 */
package com.`milavia`.sdk.widget

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.`milavia`.sdk.base.utils.FunResUtil
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.img_loader.transgorm.TransformTo9Patch

open class FPMiddleDialog<T : FPMiddleDialog<T>> @JvmOverloads constructor(context: Context) : ICommonDialog<FPMiddleDialog<T>>(context) {
    override fun showBackView(): View {
        if (bgWidth == 0) {
            // Only the default width depends on orientation; the default height is the same either
            // way.
            bgWidth = toPx(if (isLandscape) 901.0f else 640.0f)
        }
        if (bgHeight == 0) {
            bgHeight = toPx(492.0f)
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
        // The 9-patch transform lets the image stretch to bgWidth by bgHeight without distorting
        // its edges.
        ImgLoader.load(IMG_BG_M)
            .transformDrawable(TransformTo9Patch(sizeAdapter.scaleFactor()))
            .asDrawable().into(back)
        return back
    }

}
