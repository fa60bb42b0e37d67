/*
 * Shows a verification pop-up whose content is a single centred line holding the model's display
 * name, with the rest of the dialog coming from VerifyAccountView. The companion showView builds
 * the view with a 530-wide attribute and a dialog background asset, and both creates and shows it
 * inside the block given to ExtUtils.mainThread.
 */
package com.obterex.sdk.platforms.fp_account.view.user_center

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.platforms.fp_account.view.base.BasePopView
import com.obterex.sdk.platforms.fp_account.view.base.VerifyAccountView

class VerifyEmailView(
    context: Context, attr: BasePopView.Attr, model: VerifyAccountView.IVerifyAccountModel
) : VerifyAccountView(context, attr, model){

    companion object{
        fun showView(context: Context, model: VerifyAccountView.IVerifyAccountModel){
            ExtUtils.mainThread {
                ExtUtils.showFunView(VerifyEmailView(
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
        return TextView(context).apply {
            id = FunViewGroup.generateViewId()
            setSingleLine()
            text = model.data().displayName
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            // Forces left-to-right direction so the name keeps its character order even inside a
            // right-to-left layout.
            textDirection = View.TEXT_DIRECTION_LTR
            setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(42))
        }
    }

}
