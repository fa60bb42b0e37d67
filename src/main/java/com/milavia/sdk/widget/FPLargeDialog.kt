/*
 * Large dialog variant that overrides showBackView to add a background view centred in its parent
 * and paint it. A width or height set beforehand is kept. Only a zero value gets its default from
 * toPx, and the image depends on orientation.
 */
package com.`milavia`.sdk.widget

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.`milavia`.sdk.base.utils.FunResUtil
import com.obterex.sdk.img_loader.ImgLoader

open class FPLargeDialog<T : FPLargeDialog<T>>(context: Context) : ICommonDialog<FPLargeDialog<T>>(context) {
    override fun showBackView(): View {
        if (bgWidth == 0) {
            bgWidth = toPx(901, 640)
        }
        if (bgHeight == 0) {
            bgHeight = toPx(600, 650)
        }
        val backView = View(context).apply {
            id = FunResUtil.generateViewId()
        }
        addView(
            backView, RelativeLayout.LayoutParams(
                bgWidth, bgHeight
            ).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            })
        // Landscape loads IMG_BG_L_L and portrait loads IMG_BG_L. Unlike the middle and small
        // dialogs, no 9-patch transform is applied here.
        ImgLoader.load(if (isLandscape) IMG_BG_L_L else IMG_BG_L)
            .asDrawable().into(backView)
        return backView
    }
}
