/*
 * Shows a popup for linking a phone number, with the work done by an IBindPhoneModel. The init
 * block stacks the controls top to bottom: the phone editor, the next button, a tips line, and a
 * privacy view for real guests only. Each one is placed BELOW the one before it by generated view
 * id. Editor events come back through the EditPhoneView.Listener callbacks. Sending a code and
 * submitting both pass checkPrivacyAgree first, then run the model's suspend calls in the main
 * scope. refreshNextView recomputes the button state whenever text or privacy agreement changes.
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
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.data.Config
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.InputTextType
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.base.BasePopView
import com.obterex.sdk.platforms.fp_account.view.widget.CscPopView
import com.obterex.sdk.platforms.fp_account.view.widget.EditPhoneView
import com.obterex.sdk.platforms.fp_account.view.widget.LoginPrivacyView
import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come only from showView; the model also supplies the
 * login handler passed to BasePopView.
 */
internal class BindPhoneView private constructor(context: Context, attr: Attr, val model: IBindPhoneModel) : BasePopView(context, attr, model.loginHandler()), EditPhoneView.Listener {
    /**
     * Supplies the dialog's texts and optional prefill data. sendCode requests a code for a number
     * and calling code, and onNext receives the entered values together with this view.
     */
    interface IBindPhoneModel {
        fun loginHandler(): ILoginHandler?
        fun titleText(): String
        fun buttonText(): String
        fun data(): FPUser.BindInfo?
        fun tips(): String?

        suspend fun sendCode(telNumber: String, csc: String): FunReply<String>
        suspend fun onNext(view: BindPhoneView, telNumber: String, csc: String, code: String)
    }

    companion object {
        /**
         * Runs through ExtUtils.mainThread, so the view is built and shown on the main thread
         * whatever thread calls this.
         */
        fun showView(context: Context, model: IBindPhoneModel) = ExtUtils.mainThread {
            val attr = Attr(dialogHeight = ViewGroup.LayoutParams.WRAP_CONTENT, bgImage = "android_asset://fpa/dlg_bg.png")

            ExtUtils.showFunView(BindPhoneView(context, attr, model))
        }
    }

    /**
     * Set only when the user is a real guest; while it is null, checkPrivacyAgree always passes.
     */
    private var vPrivacy: LoginPrivacyView? = null

    private val vEditPhone: EditPhoneView
    private val btnNext: TextView

    init {
        setTitleText(model.titleText())

        // Tapping the dialog body closes any open calling-code list.
        setOnClickListener { CscPopView.dismiss(this) }

        // add EditPhoneView
        vEditPhone = run {
            val view = EditPhoneView(context, sizeAdapter)
            view.id = FunViewGroup.generateViewId()
            // Uses the button width so the editor and the next button line up in one column.
            val params = RelativeLayout.LayoutParams(attr.btnWidth.toPx(), 172f.toPx())
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
            params.topMargin = 144f.toPx()
            view.layoutParams = params

            view.setListener(this)
            view.addToView(mainView)
        }

        // add next button
        btnNext = run {
            val button = drawNextButton()

            button.text = model.buttonText()

            val params = RelativeLayout.LayoutParams(attr.btnWidth.toPx(), attr.btnHeight.toPx())
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            // Anchors to the id given to the editor above; without that id the BELOW rule would
            // have no target.
            params.addRule(RelativeLayout.BELOW, vEditPhone.id)
            params.topMargin = 30f.toPx()
            button.layoutParams = params

            button.setOnClickListener { onNext() }
            button.addToView(mainView)
        }

        // add tips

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

            val tvTips = tv.addToView(mainView)
            val tips: CharSequence? = model.tips()
            tvTips.text = tips
            // hide the tips view when there is nothing to show
            tvTips.visibility = if (tips.isNullOrEmpty()) View.GONE else View.VISIBLE
            tv.id
        }

        // privacy view
        ExtUtils.logW("FPA >> BindPhoneView::init > isRealGuest: ${AccountManager.isRealGuest()}")
        // Only real guests get the privacy view; its initial agreed state comes from FPA.fpInfo
        // and is false when fpInfo is null.
        ExtUtils.ifTrue(AccountManager.isRealGuest()) {
            val vPrivacy = drawPrivacyView(FPA.fpInfo?.isDefAgreePrivacy ?: false)

            val params = RelativeLayout.LayoutParams(attr.btnWidth.toPx(), ViewGroup.LayoutParams.WRAP_CONTENT)
            params.addRule(RelativeLayout.CENTER_HORIZONTAL)
            params.addRule(RelativeLayout.BELOW, tipsId)
            params.topMargin = 10f.toPx()
            vPrivacy.layoutParams = params

            // Toggling agreement recomputes the next button state.
            vPrivacy.setListener { refreshNextView() }
            this.vPrivacy = vPrivacy.addToView(mainView)
        }

        // Prefills the editor when the model has binding data; if the config has no entry for
        // info.info.name, a CscInfo with that name and an empty second value is used.
        model.data()?.let { info ->
            val csc = FPA.config().findCscInfo(info.info.name) ?: Config.CscInfo(info.info.name, "")
            vEditPhone.setPhone(csc, info.displayName)
        }
    }

    override fun onClickCsc(v: View) {
        // dismiss returns true when it closed an open list, so a tap while the list is showing
        // only closes it, and the following tap opens it again.
        if (!CscPopView.dismiss(this@BindPhoneView)) {
            ExtUtils.hideKeyBoard(v)
            CscPopView.show(this@BindPhoneView, vEditPhone, FPA.config().getCscList())
        }
    }

    override fun onSendCode() {
        ExtUtils.hideKeyBoard(this@BindPhoneView)
        // Without agreement the warning is shown, and its callback calls onSendCode again once the
        // user agrees, so this call stops here.
        if (!checkPrivacyAgree(::onSendCode)) {
            return
        }
        // Runs in the main scope so the result can update views directly: success starts the
        // editor's resend timer and shows a success toast, failure shows result.msg.
        ExtUtils.getMainScope().launch {
            val result = model.sendCode(vEditPhone.getTelNumber(), vEditPhone.cscInfo.csc)
            if (result.success) {
                vEditPhone.startTimer()
                FPToast.show(ExtUtils.resString("fpa__send_code_success"), true)
            } else {
                FPToast.show(result.msg, false)
            }
        }
    }

    /**
     * Finishing code entry submits at once, through the same checks as tapping next.
     */
    override fun onInputCodeComplete() {
        onNext()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun onNext() {
        ExtUtils.hideKeyBoard(this@BindPhoneView)
        // Checks run in order and stop at the first failure: phone, then code, then privacy. So
        // the privacy warning appears only after both inputs pass, and its callback retries
        // onNext.
        if (vEditPhone.checkPhoneValid() && vEditPhone.checkCodeValid() && checkPrivacyAgree(::onNext)) {
            refreshNextView()

            ExtUtils.getMainScope().launch {
                // Inputs are read when the coroutine starts; the model does the binding, and this
                // view does nothing after model.onNext.
                val telNumber = vEditPhone.getTelNumber()
                val csc = vEditPhone.cscInfo.csc
                val code = vEditPhone.getVerifyCode()

                model.onNext(this@BindPhoneView, telNumber, csc, code)
            }
        }
    }

    override fun checkPrivacyAgree(onAgree: () -> Unit): Boolean {
        // Passes when there is no privacy view or it is agreed; otherwise it shows the warning,
        // which runs onAgree once the user agrees, and returns false.
        return if (vPrivacy == null || vPrivacy?.isAgree == true) {
            // null means the user are not a guest
            true
        } else {
            vPrivacy?.showWarmMessage {
                onAgree()
            }

            false
        }
    }

    override fun onInputText(type: InputTextType, text: String) {
        refreshNextView()
    }

    private fun refreshNextView() {
        // Enables the button when both fields are non-empty, without validating them; a number
        // with an empty code gives false. Format checks happen only in onNext.
        val pass = vEditPhone.getTelNumber().isNotEmpty() && vEditPhone.getVerifyCode().isNotEmpty()
        setNextButtonStatus(btnNext, pass)
    }
}
