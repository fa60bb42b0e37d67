/*
 * Shows a popup that asks the user to bind an email address, built on ForceBindView with
 * LoginType.Email. The companion show picks sizes from the screen orientation and displays a new
 * instance. drawContentView creates the EditEmailView and keeps it in vEditEmail. The overridden
 * checks, code getters and countdown all read that editor, so they depend on drawContentView
 * having run first.
 */
package com.obterex.sdk.platforms.fp_account.view.login

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.platforms.fp_account.data.VerifyCodeInfo
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.view.base.BasePopView
import com.obterex.sdk.platforms.fp_account.view.base.ForceBindView
import com.obterex.sdk.platforms.fp_account.view.widget.EditEmailView

/**
 * The constructor is private, so instances are created only through show.
 */
internal class ForceBindEmailView private constructor(
    context: Context,
    attr: BasePopView.Attr,
    preInfo: ForceBindView.PreInfo,
    loginHandler: ILoginHandler?
) : ForceBindView(context, attr, LoginType.Email, preInfo, loginHandler) {
    companion object {
        internal fun show(
            context: Context,
            preInfo: ForceBindView.PreInfo,
            loginHandler: ILoginHandler?
        ) {
            ExtUtils.mainThread {
                val landscape = FunSizeAdapter.isLandscape()
                // Portrait gives width 640 and buttons 585 by 80; landscape gives width 720 and
                // buttons 665 by 70; back is enabled in both.
                val attr = BasePopView.Attr(
                    width = if (landscape) 720 else 640,
                    bgUrl = "android_asset://fpa/dlg_bg.png",
                    btnWidth = if (landscape) 665 else 585,
                    btnHeight = if (landscape) 70 else 80,
                    back = true
                )
                ExtUtils.showFunView(ForceBindEmailView(
                    context = context,
                    attr = attr,
                    preInfo = preInfo,
                    loginHandler = loginHandler
                ))
            }
        }
    }

    /**
     * Assigned only in drawContentView and null until then, which is why the overrides below use
     * !! or ?.
     */
    private var vEditEmail: EditEmailView? = null

    init {
        // Global apps use the force-bind action string as the title; other apps use the plain
        // bind-email string.
        setTitleText(
            ExtUtils.resString(
                if (ExtUtils.isGlobalApp()) {
                    "fpa__force_bind_email_action"
                } else {
                    "fpa__bind_email"
                }
            )
        )
    }

    override fun drawContentView(): View {
        val view = EditEmailView(context, sizeAdapter)
        vEditEmail = view
        view.id = FunViewGroup.generateViewId()
        // The editor is as wide as attr.btnWidth (665 in landscape, 585 in portrait) and 172 high
        // before toPx. It is centred horizontally and placed 144 below the top.
        val params = RelativeLayout.LayoutParams(
            toPx(attr.btnWidth),
            toPx(172)
        )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.topMargin = toPx(144)
        view.layoutParams = params
        // Registers this view for the editor's callbacks.
        view.setListener(this)
        return view
    }

    /**
     * Uses ?. so it returns null before the editor exists, while the other overrides throw
     * NullPointerException in that case.
     */
    override val verifyCode: String?
        get() = vEditEmail?.verifyCode

    override fun checkAllowNext(): Boolean {
        // Both the email and the code must pass; && skips the code check when the email check
        // fails.
        return vEditEmail!!.checkEmailValid() && vEditEmail!!.checkCodeValid()
    }

    override val verifyCodeInfo: VerifyCodeInfo
        get() {
            // Carries only the code and the email; the phone variant fills mobile and csc instead.
            return VerifyCodeInfo(
                type = LoginType.Email,
                code = vEditEmail!!.verifyCode,
                email = vEditEmail!!.email
            )
        }

    override fun checkAllowSendCode(): Boolean {
        // Sending a code needs only a valid email.
        return vEditEmail!!.checkEmailValid()
    }

    override fun startCountdown() {
        // Hands the countdown to the editor's timer.
        vEditEmail!!.startTimer()
    }
}
