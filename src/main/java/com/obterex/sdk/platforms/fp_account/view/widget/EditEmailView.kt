/*
 * Builds an email entry row pinned to the top and a VerifyCodeView pinned to the bottom, both
 * inputHeight tall, and acts as the code row's ISendCode listener. A send request, from the
 * keyboard's send key or from the code row, goes through sendCode. sendCode asks the code row
 * whether sending is allowed and validates the email before it calls the outer listener's
 * onSendCode. Text edits and code-complete events are passed on to the outer listener unchanged,
 * apart from trimming the email.
 */
package com.obterex.sdk.platforms.fp_account.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout

import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.ExtUtils.addToView
import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.obterex.sdk.platforms.fp_account.data.enums.InputTextType
import com.obterex.sdk.platforms.fp_account.interfaces.ISendCode
import com.obterex.sdk.platforms.fp_account.utils.FPToast

/**
 * Email field above a verification code row; the email counterpart of EditPhoneView.
 */
@SuppressLint("ViewConstructor")
class EditEmailView(context: Context, private val sa: FunSizeAdapter) : RelativeLayout(context), ISendCode {

    /**
     * Both rows use this height, one pinned to the top and one to the bottom, so the parent must
     * give this layout at least twice this height or the rows overlap.
     */
    private val inputHeight = sa.toPx(80f)
    private val etEmail: EditText
    private val llCode: VerifyCodeView
    private var listener: ISendCode? = null

    init {
        id = generateViewId()
        etEmail = EditText(context).apply {
            id = generateViewId()
            isSingleLine = true
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER_VERTICAL
            setHintTextColor(Color.parseColor("#BFBFBF"))
            // The size is in raw pixels from the size adapter, so the user's font scale setting
            // does not enlarge the text.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.toPxf(28))
            sa.toPx(25f).let { padding -> setPadding(padding, 0, padding, 0) }
            hint = ExtUtils.resString("fpa__please_input_email")
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            imeOptions = EditorInfo.IME_ACTION_SEND
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, inputHeight).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
            }
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = sa.toPxf(20f)
                setColor(Color.parseColor("#F5F4F4"))
                setStroke(sa.toPx(2f), Color.parseColor("#EDEDED"))
            }
        }.addToView(this)
        llCode = VerifyCodeView(context, sa).apply {
            layoutParams = LayoutParams(-1, inputHeight).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            // The code row reports to this view, which routes its send request through sendCode
            // and forwards its other events.
            setListener(this@EditEmailView)
        }.addToView(this)
        etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                onInputText(InputTextType.Email, s.toString().trim())
            }
        })
        etEmail.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendCode()
                true
            } else {
                false
            }
        }
    }

    /** A fixed email that can't be edited. */
    fun setEmail(email: String) {
        // setText triggers the text watcher, so the outer listener, if it is already set, receives
        // this email as an Email input event.
        etEmail.setText(email)
        etEmail.isEnabled = false
    }

    fun sendCode() {
        // The code row is checked first, so while it refuses no email error toast appears; only
        // then is the email validated, which shows its own toast on failure.
        if (!llCode.canSendCode() || !checkEmailValid()) return
        listener?.onSendCode()
    }

    val email: String get() = etEmail.text.toString().trim()

    fun checkEmailValid(): Boolean {
        if (etEmail.text.isBlank()) {
            FPToast.show(ExtUtils.resString("fpa__email_empty_error"), false)
            return false
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            FPToast.show(ExtUtils.resString("fpa__email_format_error"), false)
            return false
        }
        return true
    }

    fun checkCodeValid(): Boolean = llCode.checkCodeValid()

    val verifyCode: String get() = llCode.verifyCode

    fun startTimer() {
        llCode.startTimer()
    }

    fun setListener(listener: ISendCode?) {
        // The assignment runs later from the view's message queue; events raised before it runs
        // see a null listener and are dropped.
        post { this@EditEmailView.listener = listener }
    }

    override fun onSendCode() {
        sendCode()
    }

    override fun onInputCodeComplete() {
        listener?.onInputCodeComplete()
    }

    override fun onInputText(type: InputTextType, text: String) {
        listener?.onInputText(type, text)
    }
}
