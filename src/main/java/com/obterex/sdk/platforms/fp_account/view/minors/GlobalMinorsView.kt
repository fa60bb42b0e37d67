/*
 * Shows a popup that collects a parent's email address for a minor's account, sends a code to it,
 * and then shows a confirmation screen. The constructor builds the email input screen. Tapping
 * send or the keyboard's send action runs sendCode, which checks the address and starts a
 * coroutine in timerJob. That coroutine calls the API, and on success swaps the input screen for
 * the confirmation screen and runs a 60-second countdown. Both screens are built once, kept in
 * fields, and later detached and re-attached as the back button moves between them, while
 * onDetached cancels any running countdown.
 */
package com.obterex.sdk.platforms.fp_account.view.minors

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.`milavia`.sdk.base.utils.FunTvUtil
import com.`milavia`.sdk.base.utils.FunViewManager
import com.`milavia`.sdk.base.utils.addToView
import com.`milavia`.sdk.base.utils.hideKeyBoard
import com.`milavia`.sdk.base.utils.mainScope
import com.`milavia`.sdk.base.utils.mainThread
import com.`milavia`.sdk.base.utils.removeSelf
import com.`milavia`.sdk.base.utils.resString
import com.`milavia`.sdk.base.utils.showFunView
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.platforms.fp_account.SdkInfo
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.base.BasePopView

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The constructor is private, so instances come only from showView. That wrapper passes a
 * doneListener that marks the flow as finished before the caller's own listener runs.
 */
class GlobalMinorsView private constructor(
    context: Context,
    val apiInfo: ApiInfo,
    attr: BasePopView.Attr,
    val doneListener: (() -> Unit)?,
    loginHandler: ILoginHandler? = null
) : BasePopView(context, attr, loginHandler) {

    private var tvHint: TextView? = null
    private var vInputEmail: RelativeLayout? = null
    private var etEmail: EditText? = null
    private var tvSend: TextView? = null
    private var tvTimer: TextView? = null
    /**
     * Holds one coroutine that covers both the send request and the countdown after it. While this
     * job is active, sendCode ignores new taps.
     */
    private var timerJob: Job? = null

    private var vConfirmed: RelativeLayout? = null
    private var tvConfirmedHint: TextView? = null

    /**
     * Builds the input screen on the first call only. Later calls re-attach the cached layout when
     * it has been removed, for example by apiSendCode or the back button, and make it visible.
     */
    private fun showInputEmailView() {
        if (vInputEmail == null) {
            val inputEmailView = addToView(RelativeLayout(context).apply {
                id = FunViewGroup.generateViewId()
                layoutParams = RelativeLayout.LayoutParams(-1, -1)
            }, mainView)

            tvHint = addToView(TextView(context).apply {
                id = FunViewGroup.generateViewId()
                text = resString("fpa__eu_minors_hint")
                setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(32))
                setTextColor(Color.parseColor("#606060"))
                isVerticalScrollBarEnabled = true
                isScrollbarFadingEnabled = false
                scrollBarStyle = View.SCROLLBARS_OUTSIDE_INSET
                movementMethod = ScrollingMovementMethod.getInstance()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    verticalScrollbarThumbDrawable = ColorDrawable(Color.LTGRAY)
                }
                // A fixed height keeps a long hint inside this box, where the scrolling movement
                // method and the always-visible scrollbar let the user read all of it.
                layoutParams = RelativeLayout.LayoutParams(-1, toPx(140 + 95)).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    topMargin = toPx(150f)
                    leftMargin = toPx(62f)
                    rightMargin = leftMargin
                }
            }, inputEmailView)

            etEmail = addToView(EditText(context).apply {
                id = FunViewGroup.generateViewId()
                setSingleLine()
                setTextColor(Color.BLACK)
                gravity = Gravity.CENTER_VERTICAL
                setHintTextColor(Color.parseColor("#BFBFBF"))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(32))
                setPadding(toPx(25f), 0, toPx(25f), 0)
                inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                imeOptions = EditorInfo.IME_ACTION_SEND
                textAlignment = View.TEXT_ALIGNMENT_VIEW_START
                // Uses the same attr.btnWidth as the two buttons below it, so the input and the
                // buttons share one column width.
                layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), toPx(80)).apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.BELOW, tvHint!!.id)
                    topMargin = toPx(35)
                }
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = toPxf(20f)
                    setColor(Color.parseColor("#F5F4F4"))
                    setStroke(toPx(2f), Color.parseColor("#EDEDED"))
                }
                // The keyboard's send action takes the same path as tapping the send button. Other
                // actions return false and keep their default handling.
                setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        sendCode()
                        return@setOnEditorActionListener true
                    }
                    return@setOnEditorActionListener false
                }
                // Each edit re-evaluates whether the send button looks enabled.
                addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
                    override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
                    override fun afterTextChanged(editable: Editable?) {
                        refreshNextView()
                    }
                })
            }, inputEmailView)
            // the hint is fitted to the input width once the layout is done
            post {
                etEmail!!.hint = FunTvUtil.adjustTextSize(etEmail, resString("fpa__eu_minors_input_email_hint"), etEmail!!.width)
            }

            tvSend = addToView(drawNextButton(false).apply {
                id = FunViewGroup.generateViewId()
                text = resString("fpa__send")
                layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), toPx(attr.btnHeight)).apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.BELOW, etEmail!!.id)
                    topMargin = toPx(20)
                }
                setOnClickListener {
                    sendCode()
                }
            }, inputEmailView)

            // Sits in the same slot as the send button, with the same BELOW rule and margin.
            // startTimer shows it in place of the send button during the countdown.
            tvTimer = addToView(drawNextButton().apply {
                id = FunViewGroup.generateViewId()
                visibility = View.GONE
                layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), toPx(attr.btnHeight)).apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.BELOW, etEmail!!.id)
                    topMargin = toPx(20)
                }
            }, inputEmailView)
            vInputEmail = inputEmailView
        }
        vInputEmail!!.run {
            if (parent == null) addToView(this, mainView)
            visibility = View.VISIBLE
        }
    }

    /**
     * Builds the confirmation screen once, re-attaches it if needed, and refills its hint with the
     * current email on every call. The hint height comes from the measured heights of tvHint and
     * etEmail, so this must run after the input screen has been laid out.
     */
    private fun showConfirmedView() {
        if (vConfirmed == null) {
            val confirmedView = addToView(RelativeLayout(context).apply {
                id = FunViewGroup.generateViewId()
                layoutParams = RelativeLayout.LayoutParams(-1, -1)
            }, mainView)

            tvConfirmedHint = addToView(TextView(context).apply {
                id = FunViewGroup.generateViewId()
                setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(32))
                setTextColor(Color.parseColor("#606060"))
                isVerticalScrollBarEnabled = true
                isScrollbarFadingEnabled = false
                scrollBarStyle = View.SCROLLBARS_OUTSIDE_INSET
                movementMethod = ScrollingMovementMethod.getInstance()
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    verticalScrollbarThumbDrawable = ColorDrawable(Color.LTGRAY)
                }
                // takes the space of the hint and the email input it replaces
                layoutParams = RelativeLayout.LayoutParams(
                    -1,
                    tvHint!!.height + etEmail!!.height + ((etEmail!!.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    topMargin = toPx(150f)
                    leftMargin = toPx(62f)
                    rightMargin = leftMargin
                }
            }, confirmedView)

            val btn = drawNextButton(true).apply {
                id = FunViewGroup.generateViewId()
                text = resString("fpa__eu_minors_confirm_and_continue")
                layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), toPx(attr.btnHeight)).apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.BELOW, tvConfirmedHint!!.id)
                    topMargin = toPx(20)
                }
            }
            // Only this button completes the flow. Through showView's wrapper it marks the view
            // done, so closing afterwards no longer counts as a cancel.
            btn.setOnClickListener {
                doneListener?.invoke()
            }
            addToView(btn, confirmedView)
            vConfirmed = confirmedView
        }
        vConfirmed!!.run {
            if (parent == null) addToView(this, mainView)
            visibility = View.VISIBLE
        }
        val email = etEmail?.text.toString().trim()
        val str = resString("fpa__eu_minors_confirm_email_hint")
        val idx = str.indexOf("%1\$s")
        tvConfirmedHint?.text = if (idx >= 0) try {
            SpannableString(String.format(str, email)).apply {
                setSpan(ForegroundColorSpan(Color.parseColor("#FF797979")), idx, idx + email.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (t: Throwable) {
            String.format(str, email)
        } else str
    }

    /**
     * The keyboard is hidden first, even when the send is then refused.
     */
    private fun sendCode() {
        hideKeyBoard(viewImpl())
        // Refuses to send while the send button is hidden for the countdown, or while an earlier
        // request or countdown is still running.
        if (tvSend?.visibility == View.GONE || timerJob?.isActive == true) return
        val email = etEmail?.text.toString().trim()
        val splits = email.split("@")
        // Accepts only text that has exactly one "@" with something on both sides. For example,
        // "a@b" passes, while "a@@b" (three parts) and "@b" (an empty first part) go to the format
        // error toast.
        if (splits.size == 2 && splits.all { it.isNotEmpty() }) {
            timerJob = mainScope.launch {
                apiSendCode(email)
            }
        } else {
            FPToast.show(resString("fpa__format_error"), false)
        }
    }

    private suspend fun apiSendCode(email: String) {
        // Sends the login type, email, mobile and csc from ApiInfo together with the parent email
        // typed by the user, plus the current user's session key when a user is present. On
        // failure the response message is shown and the input screen stays as it was.
        val resp = ApiUtil.sendCodeToParent(apiInfo.loginType, apiInfo.email, apiInfo.mobile, apiInfo.csc, email, AccountManager.fpUser()?.sessionKey)
        if (!resp.success) {
            FPToast.show(resp.msg, false)
            return
        }
        // The confirmation screen is created while the input screen is still attached, because its
        // sizing reads the hint and input heights. Only then is the input screen removed.
        showConfirmedView()
        vInputEmail?.run { removeSelf(this) }
        startTimer()
    }

    /**
     * Runs inside timerJob, so sendCode stays blocked for the whole countdown.
     */
    private suspend fun startTimer() {
        tvSend?.visibility = View.GONE
        tvTimer?.visibility = View.VISIBLE

        // Shows "60" down to "1" followed by the seconds unit, one step per second. For example,
        // at time 0 it shows 60 and at time 59 it shows 1.
        repeat(60) { time ->
            tvTimer?.text = "${60 - time}${resString("fpa__unit_second")}"
            delay(1000)
        }

        tvSend?.visibility = View.VISIBLE
        tvTimer?.visibility = View.GONE
        // Clears the job so the next tap on send is not refused by the guard in sendCode.
        timerJob = null
    }

    /**
     * Cancelling interrupts the delay loop. The send button is therefore not restored, which does
     * not matter once the view is gone.
     */
    override fun onDetached() {
        timerJob?.cancel()
    }

    private fun refreshNextView() {
        // The button only reflects whether the trimmed text is non-empty. sendCode does the full
        // format check.
        tvSend!!.setNextButtonStatus(etEmail!!.text.toString().trim().isNotEmpty())
    }

    init {
        setTitleText(resString("fpa__eu_minors_title"))
        // Closing goes through cleanAllView, which also closes the view registered under
        // AGE13_MSG_HINT_VID.
        ivClose.setOnClickListener {
            cleanAllView()
        }
        ivBack.run {
            visibility = View.VISIBLE
            setOnClickListener {
                // When the confirmation screen is attached, back returns to the input screen. When
                // there is no confirmation screen, or it is detached, back closes this view.
                vConfirmed?.run {
                    if (parent == null) closeCurrentView() else {
                        removeSelf(this)
                        showInputEmailView()
                    }
                } ?: closeCurrentView()
            }
        }
        showInputEmailView()
    }

    /**
     * Holds the login details that apiSendCode forwards with every code request.
     */
    data class ApiInfo(val loginType: LoginType, val email: String?, val mobile: String?, val csc: String?, val accessToken: String?)

    companion object {
        /**
         * View id of a related popup that cleanAllView closes together with this one.
         */
        const val AGE13_MSG_HINT_VID = "global.minors.hint.view"

        /**
         * Views are created on the main thread, whatever thread calls this. onCancel runs when the
         * view closes before it is done.
         */
        fun showView(context: Context, apiInfo: ApiInfo, onCancel: (() -> Unit)?, doneListener: (() -> Unit)?) {
            // Tracks whether doneListener has fired, so the close listener calls onCancel only
            // when the view closes before the confirm button was tapped.
            mainThread {
                val attr = BasePopView.Attr(
                    btnWidth = 650,
                    dialogBg = "android_asset://fpa/dlg_bg.png"
                )
                var done = false
                val view = GlobalMinorsView(context, apiInfo, attr, { done = true; doneListener?.invoke() })
                if (onCancel != null) view.setOnCloseListener { if (!done) onCancel() }
                view.showFunView()
            }
        }

        fun cleanAllView() {
            // Both closes are keyed by the SDK name. The first uses this class name and the second
            // uses AGE13_MSG_HINT_VID.
            FunViewManager.closeView(SdkInfo.name(), GlobalMinorsView::class.java.name)
            FunViewManager.closeView(SdkInfo.name(), AGE13_MSG_HINT_VID)
        }
    }
}
