/*
 * Builds a phone-number entry widget with a tappable country-code box and phone field on the top
 * row and a VerifyCodeView on the bottom row. Phone typing, country-code taps and the code view's
 * events are all forwarded to one Listener. Send requests come from the keyboard's send key or
 * from the code view, and both go through sendCode. sendCode asks the code view whether sending is
 * allowed and checks that the phone field is non-blank before notifying the listener. cscInfo
 * holds the currently selected country code, which is shown as "+csc" text.
 */
package com.obterex.sdk.platforms.fp_account.view.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.ExtUtils.addToView
import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.data.Config.CscInfo
import com.obterex.sdk.platforms.fp_account.data.enums.InputTextType
import com.obterex.sdk.platforms.fp_account.interfaces.ISendCode
import com.obterex.sdk.platforms.fp_account.utils.FPToast

@SuppressLint("ViewConstructor")
class EditPhoneView(context: Context, private val sa: FunSizeAdapter) : RelativeLayout(context), ISendCode {

    /**
     * One shared height for the country-code box, the phone field and the code view; the first two
     * are pinned to the top and the code view to the bottom.
     */
    private val inputHeight = sa.toPx(80f)
    private val etPhone: EditText
    private val llCode: VerifyCodeView
    /**
     * If findCscInfo returns null and getCscList() is empty, the [0] index throws during
     * construction.
     */
    var cscInfo = FPA.config().run {
        // 先用配置的默认国家码从初始配置的 cscList 查找，查找不到就用第一个
        findCscInfo(defMobileCsc)?: getCscList()[0]
    }
    private var listener: Listener? = null
    private val tvCsc: TextView
    val llCsc: LinearLayout  // 国家码选择部分

    init {
        id = generateViewId()
        // 国家码选择部分
        llCsc = LinearLayout(context).apply {
            // A generated id is required because the phone field positions itself with END_OF
            // against this id.
            id = generateViewId()
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(sa.toPx(140f), inputHeight).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.ALIGN_PARENT_START)
            }
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = sa.toPxf(20f)
                setColor(Color.parseColor("#F5F4F4"))
                setStroke(sa.toPx(2f), Color.parseColor("#EDEDED"))
            }
            // setOnClickListener makes the box clickable; setPhone later turns that off to lock
            // the country code.
            setOnClickListener { listener?.onClickCsc(it) }
        }.addToView(this)
        tvCsc = TextView(context).apply {
            id = generateViewId()
            isSingleLine = true
            includeFontPadding = false
            setTextColor(Color.BLACK)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.toPxf(28))
            textDirection = View.TEXT_DIRECTION_LTR
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }.addToView(llCsc)
        // Must run after tvCsc is assigned; it rewrites cscInfo with the same value and fills the
        // label.
        setCscText(cscInfo)
        // 国家码箭头
        val ivArrow = View(context).apply {
            id = generateViewId()
            layoutParams = LinearLayout.LayoutParams(sa.toPx(23f), sa.toPx(23f)).apply {
                marginStart = sa.toPx(5f)
            }
        }.addToView(llCsc)
        ImgLoader.load("android_asset://fpa/arrow_down.png").asDrawable().into(ivArrow)

        // 手机号输入框
        etPhone = EditText(context).apply {
            id = generateViewId()
            isSingleLine = true
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER_VERTICAL
            setHintTextColor(Color.parseColor("#BFBFBF"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.toPxf(28))
            sa.toPx(25f).let { padding -> setPadding(padding, 0, padding, 0) }
            hint = ExtUtils.resString("fpa__please_input_phone_number")
            inputType = InputType.TYPE_CLASS_PHONE
            imeOptions = EditorInfo.IME_ACTION_SEND
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, inputHeight).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                // With MATCH_PARENT width plus END_OF, the field takes whatever width remains
                // after the 140-unit box and the 10-unit margin.
                addRule(RelativeLayout.END_OF, llCsc.id)
                marginStart = sa.toPx(10f)
            }
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = sa.toPxf(20f)
                setColor(Color.parseColor("#F5F4F4"))
                setStroke(sa.toPx(2f), Color.parseColor("#EDEDED"))
            }
        }.addToView(this)
        // 验证码
        llCode = VerifyCodeView(context, sa).apply {
            // -1 is MATCH_PARENT.
            layoutParams = LayoutParams(-1, inputHeight).apply {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            // Registers this view as the code view's ISendCode, so its requests come back through
            // onSendCode, onInputCodeComplete and onInputText below.
            setListener(this@EditPhoneView)
        }.addToView(this)
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Text is trimmed before forwarding, so " 138 " reaches the listener as "138",
                // tagged as Phone.
                onInputText(InputTextType.Phone, s.toString().trim())
            }
        })
        // Returning true consumes the send action; any other action is left to default handling.
        etPhone.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendCode()
                true
            } else {
                false
            }
        }
    }

    // 设置为不能修改的手机号
    fun setPhone(csc: CscInfo, phone: String) {
        setCscText(csc)
        etPhone.setText(phone)
        llCsc.isClickable = false
        etPhone.isEnabled = false
    }

    fun sendCode() {
        // Short-circuit order means the empty-phone toast only appears when the code view reports
        // that it can send.
        if (!llCode.canSendCode() || !checkPhoneValid()) return
        listener?.onSendCode()
    }

    /**
     * Trimmed like the watcher's text; checkPhoneValid uses isBlank, so whitespace-only input
     * counts as empty.
     */
    fun getTelNumber() : String = etPhone.text.toString().trim()

    fun checkPhoneValid(): Boolean {
        if (etPhone.text.isBlank()) {
            FPToast.show(ExtUtils.resString("fpa__phone_empty_error"), false)
            return false
        }
        return true
    }

    fun checkCodeValid(): Boolean = llCode.checkCodeValid()

    fun getVerifyCode() : String = llCode.verifyCode

    fun startTimer() {
        llCode.startTimer()
    }

    fun setCscText(info: CscInfo) {
        cscInfo = info
        // For example, a csc of 86 is shown as "+86".
        tvCsc.text = "+${info.csc}"
    }

    fun setListener(listener: Listener?) {
        // Assignment is deferred with post, so events raised before that runnable runs are
        // dropped. This includes the watcher event from a setPhone call made right after
        // setListener.
        post { this@EditPhoneView.listener = listener }
    }

    /**
     * A send request from the code view goes through the same validation as the keyboard send key.
     */
    override fun onSendCode() {
        sendCode()
    }

    override fun onInputCodeComplete() {
        listener?.onInputCodeComplete()
    }

    override fun onInputText(type: InputTextType, text: String) {
        listener?.onInputText(type, text)
    }

    /**
     * Adds the country-code tap callback to the send, completion and text callbacks inherited from
     * ISendCode.
     */
    interface Listener : ISendCode {
        fun onClickCsc(v: View)
    }
}
