/*
 * Shows a verification pop-up whose content is one centred horizontal row: model.data().info.name
 * prefixed with "+", a thin grey divider, then the display name. As with the email variant,
 * showView builds the view with a 530-wide dialog attribute and shows it inside
 * ExtUtils.mainThread, and the rest of the dialog comes from VerifyAccountView.
 */
package com.obterex.sdk.platforms.fp_account.view.user_center

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.platforms.fp_account.view.base.BasePopView
import com.obterex.sdk.platforms.fp_account.view.base.VerifyAccountView

class VerifyPhoneView(
    context: Context, attr: BasePopView.Attr, model: VerifyAccountView.IVerifyAccountModel
) : VerifyAccountView(context, attr, model){

    companion object{
        fun showView(context: Context, model: VerifyAccountView.IVerifyAccountModel){
            ExtUtils.mainThread {
                ExtUtils.showFunView(VerifyPhoneView(
                    context = context,
                    attr = BasePopView.Attr(
                        width = 530,
                        bg = "android_asset://fpa/dlg_bg.png"
                    ),
                    model = model
                ))
            }
        }
    }

    override fun drawContentView(): View {
        // One padding value goes on the inner side of each text view, so both texts sit the same
        // distance from the divider.
        val padding = toPx(20f)
        return LinearLayout(context).apply {
            id = FunViewGroup.generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            ExtUtils.addToView(TextView(context).apply {
                id = FunViewGroup.generateViewId()
                setSingleLine()
                setTextColor(Color.BLACK)
                // Without font padding the text height is closer to the glyphs, so it lines up
                // better with the 50-unit divider.
                includeFontPadding = false
                text = "+${model.data().info.name}"
                // Left-to-right direction keeps the "+" ahead of the text even inside a
                // right-to-left layout.
                textDirection = View.TEXT_DIRECTION_LTR
                setPadding(0,0,padding,0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(42))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }, this)
            ExtUtils.addToView(View(context).apply {
                id = FunViewGroup.generateViewId()
                setBackgroundColor(Color.parseColor("#CBCBCB"))
                // The divider is 2 units wide and 50 tall, scaled through toPx like the text.
                layoutParams = LinearLayout.LayoutParams(toPx(2f), toPx(50f))
            }, this)
            ExtUtils.addToView(TextView(context).apply {
                id = FunViewGroup.generateViewId()
                setSingleLine()
                text = model.data().displayName
                setTextColor(Color.BLACK)
                includeFontPadding = false
                textDirection = View.TEXT_DIRECTION_LTR
                setPadding(padding,0,0,0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(42))
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }, this)
        }
    }
}
