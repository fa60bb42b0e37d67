/*
 * Shows a popup that asks the user to bind a phone number, built on ForceBindView with
 * LoginType.Phone. It also serves as the EditPhoneView listener. show picks sizes from the
 * orientation and displays a new instance. drawContentView creates the EditPhoneView held in
 * vEditPhone, which the validity checks, code getters and countdown then read. The country code
 * popup opens from onClickCsc and closes on a second tap there or on a tap anywhere on this view.
 */
package com.obterex.sdk.platforms.fp_account.view.login

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.data.VerifyCodeInfo
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.view.base.BasePopView
import com.obterex.sdk.platforms.fp_account.view.base.ForceBindView
import com.obterex.sdk.platforms.fp_account.view.widget.CscPopView
import com.obterex.sdk.platforms.fp_account.view.widget.EditPhoneView

/**
 * The constructor is private, so instances come only from show.
 */
internal class ForceBindPhoneView private constructor(
    context: Context,
    attr: BasePopView.Attr,
    preInfo: ForceBindView.PreInfo,
    loginHandler: ILoginHandler?
) : ForceBindView(
    context,
    attr,
    LoginType.Phone,
    preInfo,
    loginHandler
), EditPhoneView.Listener {
    companion object {
        internal fun show(
            context: Context,
            preInfo: ForceBindView.PreInfo,
            loginHandler: ILoginHandler?
        ) {
            ExtUtils.mainThread {
                val landscape = FunSizeAdapter.isLandscape()
                // Uses the same sizes as the email variant: 640 wide with 585 by 80 buttons in
                // portrait, and 720 wide with 665 by 70 buttons in landscape.
                val attr = BasePopView.Attr(
                    width = if (landscape) 720 else 640,
                    bgUrl = "android_asset://fpa/dlg_bg.png",
                    btnWidth = if (landscape) 665 else 585,
                    btnHeight = if (landscape) 70 else 80,
                    back = true
                )
                ExtUtils.showFunView(ForceBindPhoneView(
                    context = context,
                    attr = attr,
                    preInfo = preInfo,
                    loginHandler = loginHandler
                ))
            }
        }
    }

    /**
     * Set only in drawContentView; the overrides below rely on it being non-null after that.
     */
    private var vEditPhone: EditPhoneView? = null

    init {
        setTitleText(ExtUtils.resString("fpa__bind_phone"))
        // Tapping the view closes the country code popup if it is open
        setOnClickListener {
            CscPopView.dismiss(this)
        }
    }

    override fun drawContentView(): View {
        val view = EditPhoneView(context, sizeAdapter)
        vEditPhone = view
        view.id = FunViewGroup.generateViewId()
        // The editor matches the button width and is 172 high before toPx. It is centred and sits
        // 144 below the top, as in the email form.
        val params = RelativeLayout.LayoutParams(
            toPx(attr.btnWidth),
            toPx(172)
        )
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.topMargin = toPx(144)
        view.layoutParams = params
        // Registers this view as the editor's EditPhoneView.Listener.
        view.setListener(this)
        return view
    }

    /**
     * Returns null before drawContentView has run instead of throwing.
     */
    override val verifyCode: String?
        get() = vEditPhone?.getVerifyCode()

    override fun checkAllowNext(): Boolean {
        // Needs both a valid phone and a valid code; the code is not checked when the phone check
        // fails.
        return vEditPhone!!.checkPhoneValid() && vEditPhone!!.checkCodeValid()
    }

    override val verifyCodeInfo: VerifyCodeInfo
        get() {
            // Sends the code, the typed number and the country code taken from the editor's
            // current cscInfo.
            return VerifyCodeInfo(
                type = LoginType.Phone,
                code = vEditPhone!!.getVerifyCode(),
                mobile = vEditPhone!!.getTelNumber(),
                csc = vEditPhone!!.cscInfo.csc
            )
        }

    override fun checkAllowSendCode(): Boolean {
        // Only the phone number must be valid before a code can be sent.
        return vEditPhone!!.checkPhoneValid()
    }

    override fun startCountdown() {
        // The countdown runs on the phone editor's timer.
        vEditPhone!!.startTimer()
    }

    override fun onClickCsc(v: View) {
        // Works as a toggle: when dismiss reports that it closed an open popup, the method stops
        // there. Otherwise it hides the keyboard and opens the popup over vEditPhone with the csc
        // list from FPA.config().
        if(CscPopView.dismiss(this)) return
        ExtUtils.hideKeyBoard(v)
        CscPopView.show(this, vEditPhone!!, FPA.config().getCscList())
    }
}
