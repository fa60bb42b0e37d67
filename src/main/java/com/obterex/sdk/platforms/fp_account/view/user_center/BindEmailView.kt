/*
 * Builds a popup that stacks, top to bottom with RelativeLayout BELOW rules: an email and code
 * editor, a next button, an optional tips line and, for a real guest only, a privacy check. All
 * texts, the code request and the final step come from IBindEmailModel, so one view serves
 * different binding flows. The editor reports back through ISendCode: a code request goes to
 * onSendCode, each edit to onInputText, and a complete code to onNext. Sending and submitting both
 * pass checkPrivacyAgree first. If the terms are not yet agreed, the step is handed to the privacy
 * view's warning instead of running.
 */
package com.obterex.sdk.platforms.fp_account.view.user_center

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.InputTextType
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.interfaces.ISendCode
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.base.BasePopView
import com.obterex.sdk.platforms.fp_account.view.widget.EditEmailView
import com.obterex.sdk.platforms.fp_account.view.widget.LoginPrivacyView
import kotlinx.coroutines.launch

/**
 * Popup that collects an email and verification code; sending the code and the final step are
 * delegated to the model. The email counterpart of BindPhoneView.
 */
internal class BindEmailView private constructor(context: Context, attr: Attr, val model: IBindEmailModel) :
    BasePopView(context, attr, model.loginHandler()), ISendCode {
    /**
     * Supplies everything that varies between flows. Its suspend functions are launched from
     * ExtUtils.getMainScope().
     */
    interface IBindEmailModel {
        fun loginHandler(): ILoginHandler?
        fun titleText(): String
        fun buttonText(): String
        /**
         * When not null, its displayName prefills the email field at the end of init.
         */
        fun data(): FPUser.BindInfo?
        fun tips(): String?

        suspend fun sendCode(email: String): FunReply<String>
        /**
         * Receives the view itself so the model can close it or react to the result. It runs only
         * after every local check has passed.
         */
        suspend fun onNext(view: BindEmailView, email: String, code: String)
    }

    companion object {
        /**
         * Builds and shows the view on the main thread; a null context falls back to
         * ExtUtils.sdkActivity().
         */
        fun showView(context: Context?, model: IBindEmailModel) = ExtUtils.mainThread {
            val attr = Attr(dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT, bgImage = "android_asset://fpa/dlg_bg.png")

            ExtUtils.showFunView(BindEmailView(context ?: ExtUtils.sdkActivity(), attr, model))
        }
    }

    /**
     * Stays null unless the user is a real guest, which is how checkPrivacyAgree skips the privacy
     * step for everyone else.
     */
    private var vPrivacy: LoginPrivacyView? = null

    private val vEditEmail: EditEmailView
    private val btnNext: TextView

    init {
        setTitleText(model.titleText())

        vEditEmail = run {
            val view = EditEmailView(context, sizeAdapter)
            view.id = FunViewGroup.generateViewId()
            val params = RelativeLayout.LayoutParams(attr.btnWidth.toPx(), 172f.toPx())
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.topMargin = 144f.toPx()
            view.layoutParams = params

            // Registers this view as the ISendCode listener, which routes sends, edits and code
            // completion back here.
            view.setListener(this)
            addToView(view, mainView)
        }

        btnNext = run {
            val button = drawNextButton()
            button.text = model.buttonText()

            val params = RelativeLayout.LayoutParams(attr.btnWidth.toPx(), attr.btnHeight.toPx())
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.addRule(RelativeLayout.BELOW, vEditEmail.id)
            params.topMargin = 30f.toPx()
            button.layoutParams = params

            button.setOnClickListener { onNext() }
            addToView(button, mainView)
        }

        // Returns the tips view's id so the privacy view can be placed below it.
        val tipsId = run {
            val tv = TextView(context)
            tv.id = FunViewGroup.generateViewId()
            tv.gravity = Gravity.CENTER
            tv.includeFontPadding = false
            tv.setTextColor(Color.parseColor("#838383"))
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22f.toPxf())

            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.addRule(RelativeLayout.BELOW, btnNext.id)
            params.topMargin = 10f.toPx()
            tv.layoutParams = params

            val tvTips = addToView(tv, mainView)
            val tips: CharSequence? = model.tips()
            tvTips.text = tips
            // A null or empty tip hides the line.
            tvTips.visibility = if (tips.isNullOrEmpty()) View.GONE else View.VISIBLE
            tv.id
        }

        // Only a real guest agrees to the privacy terms here; for others vPrivacy stays null.
        if (AccountManager.isRealGuest()) {
            // The initial agree state comes from FPA.fpInfo and is false when that info is null.
            val vPrivacy = drawPrivacyView(FPA.fpInfo?.isDefAgreePrivacy ?: false)

            val params = RelativeLayout.LayoutParams(attr.btnWidth.toPx(), ViewGroup.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.addRule(RelativeLayout.BELOW, tipsId)
            params.topMargin = 10f.toPx()
            vPrivacy.layoutParams = params

            // Changes to agreement also refresh the next button.
            vPrivacy.setListener { refreshNextView() }
            this.vPrivacy = addToView(vPrivacy, mainView)
        }

        // Prefills the existing binding.
        model.data()?.let { info -> vEditEmail.setEmail(info.displayName) }
    }

    override fun onSendCode() {
        ExtUtils.hideKeyBoard(this@BindEmailView)
        // If the terms are not agreed, nothing is sent now, and onSendCode is passed to the
        // privacy view's warning as the step to run later.
        if (!checkPrivacyAgree(::onSendCode)) {
            return
        }
        ExtUtils.getMainScope().launch {
            val result = model.sendCode(vEditEmail.email)
            // On success the resend timer starts. On failure the reply's own msg is shown and the
            // timer is not started.
            if (result.success) {
                vEditEmail.startTimer()
                FPToast.show(ExtUtils.resString("fpa__send_code_success"), true)
            } else {
                FPToast.show(result.msg, false)
            }
        }
    }

    override fun onInputCodeComplete() {
        onNext()
    }

    fun onNext() {
        ExtUtils.hideKeyBoard(this@BindEmailView)
        // The checks short-circuit in order: an invalid email stops before the code is checked,
        // and the privacy prompt appears only when both are valid.
        if (vEditEmail.checkEmailValid() && vEditEmail.checkCodeValid() && checkPrivacyAgree(::onNext)) {
            refreshNextView()

            ExtUtils.getMainScope().launch {
                model.onNext(this@BindEmailView, vEditEmail.email, vEditEmail.verifyCode)
            }
        }
    }

    override fun checkPrivacyAgree(onAgree: () -> Unit): Boolean {
        // With no privacy view there is nothing to agree to, so the step passes.
        val privacy = vPrivacy ?: return true
        if (privacy.isAgree) return true
        privacy.showWarmMessage(onAgree)
        return false
    }

    override fun onInputText(type: InputTextType, text: String) {
        refreshNextView()
    }

    private fun refreshNextView() {
        // The button is enabled only when both fields are non-empty; for example, an email with an
        // empty code leaves it off. Whether the values are valid is checked later, in onNext.
        val pass = vEditEmail.email.isNotEmpty() && vEditEmail.verifyCode.isNotEmpty()
        setNextButtonStatus(btnNext, pass)
    }
}
