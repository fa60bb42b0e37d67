package com.obterex.sdk.platforms.fp_account.view.login

import android.content.Context
import android.widget.RelativeLayout

import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.platforms.fp_account.SdkInfo
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.manager.RichAuthHelper
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.shlogin.sdk.tool.LoginUIConfig

/**
 * Holds the place of the phone login card (width x height px) while the carrier's one-tap page is
 * open; onShown runs once that page is up, and the view closes with it.
 */
internal class RichAuthView private constructor(context: Context, width: Int, height: Int) :
    FunViewGroup<RichAuthView>(context) {

    companion object {
        fun showView(context: Context, loginHandler: ILoginHandler?, width: Int, height: Int, onShown: () -> Unit) {
            val view = RichAuthView(context, width, height)
            ExtUtils.showFunView(view)
            RichAuthHelper.openAuthPage(
                LoginUIConfig(),
                loginHandler,
                RichAuthHelper.ViewActions(
                    onAuthPageShown = onShown,
                    closeAuthView = { view.closeCurrentView() },
                    showMessage = { FPToast.show(it, false) }
                )
            )
        }
    }

    init {
        setGroupAndViewId(SdkInfo.name(), javaClass.name)
        addView(RelativeLayout(context), RelativeLayout.LayoutParams(width, height).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        })
    }
}
