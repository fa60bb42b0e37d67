/*
 * Shows a popup that asks the user to attach an email or phone number to the account before login
 * finishes, with a button to send a verification code, a confirm button and an optional skip. The
 * init block stacks each view under the previous one in a RelativeLayout, then moves the whole
 * card into a ScrollView whose height is capped. Sending a code and submitting share one
 * main-thread coroutine scope, and the sendingCode flag and the LoginSubmission ticket keep the
 * two from running at the same time. Each submit reply is routed by its code: to finish login, to
 * update the skip state, to replay the pending login, or to close and reopen login. Closing or
 * detaching marks the view detached and cancels all pending work, so late callbacks do nothing.
 */
package com.obterex.sdk.platforms.fp_account.view.base

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.graphics.drawable.GradientDrawable

import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.api.ApiUtil
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.LoginFlowPolicy
import com.obterex.sdk.platforms.fp_account.data.LoginRequest
import com.obterex.sdk.platforms.fp_account.data.LoginSubmission
import com.obterex.sdk.platforms.fp_account.data.VerifyCodeInfo
import com.obterex.sdk.platforms.fp_account.data.enums.InputTextType
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import com.obterex.sdk.platforms.fp_account.data.enums.VerifyCode
import com.obterex.sdk.platforms.fp_account.interfaces.ILoginHandler
import com.obterex.sdk.platforms.fp_account.interfaces.ISendCode
import com.obterex.sdk.platforms.fp_account.interfaces.impl.ApiInterceptor
import com.obterex.sdk.platforms.fp_account.manager.AccountHandler
import com.obterex.sdk.platforms.fp_account.manager.AccountManager
import com.obterex.sdk.platforms.fp_account.manager.BindManager
import com.obterex.sdk.platforms.fp_account.utils.AnimUtil
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.widget.LoginPrivacyView
import com.obterex.sdk.platforms.fp_account.view.widget.VerifyCodeView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Subclasses supply the input view, the code and its target, the checks that gate sending and
 * submitting, and the countdown.
 */
internal abstract class ForceBindView(
    context: Context, attr: BasePopView.Attr, val loginType: LoginType,
    val preInfo: PreInfo, loginHandler: ILoginHandler?
) : BasePopView(context, attr, loginHandler), ISendCode {
    /**
     * True while a send-code request runs; it blocks a second send and makes submit return early.
     */
    private var sendingCode = false
    private val global = ExtUtils.isGlobalApp()
    /**
     * Read once at construction, so every landscape-dependent size below is fixed from then on.
     */
    private val landscape = sizeAdapter.isLandscape
    /**
     * SupervisorJob keeps one failed child from cancelling the scope; Main.immediate lets the
     * coroutine bodies touch views directly. cancelPending cancels the scope for good, so the view
     * cannot send or submit again after that.
     */
    private val viewScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * begin hands out a ticket or null when a submission is already in progress, and every request
     * path finishes its ticket in a finally block.
     */
    private val submission = LoginSubmission()
    private val btnNext: TextView
    /**
     * Assigned during init; checkPrivacyAgree treats null as already agreed.
     */
    private var privacy: LoginPrivacyView? = null
    private var skipButton: TextView? = null
    private var skipHint: TextView? = null

    /**
     * Each view is anchored BELOW the id of lastView, so this order sets the vertical order of the
     * card. Kotlin runs this block before any subclass property initializers, so drawContentView
     * must not rely on the subclass's own initialized fields.
     */
    init {
        if (landscape) {
            mainView.setPadding(0, 0, 0, toPx(20))
        }
        ivClose.visibility = View.GONE
        ivBack.visibility = View.VISIBLE
        // Back leaves this popup and reopens login with the configured default login type.
        ivBack.setOnClickListener {
            closeCurrentView()
            AccountHandler.loginByType(FPA.config().defLoginType, true, loginHandler)
        }
        var lastView: View = drawHint(
            ExtUtils.resString(if (loginType == LoginType.Email) "fpa__force_bind_email_description" else "fpa__force_bind_phone_description"),
            if (landscape) 22f else 24f
        ).apply {
            layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                topMargin = toPx(112)
            }
        }.run { ExtUtils.addToView(this, mainView) }
        lastView = drawContentView().apply {
            id = FunViewGroup.generateViewId()
            // The cast needs drawContentView to return a view that already has RelativeLayout
            // params, or it throws ClassCastException. ALIGN_PARENT_TOP is removed so the BELOW
            // rule decides the position.
            layoutParams = (layoutParams as RelativeLayout.LayoutParams).apply {
                width = toPx(attr.btnWidth)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                removeRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.BELOW, lastView.id)
                topMargin = toPx(if (landscape) 12 else 16)
            }
        }.run { ExtUtils.addToView(this, mainView).also(::centerInputText) }
        // Whether privacy starts as agreed comes from FPA.fpInfo, and it is false when that info
        // is null.
        lastView = LoginPrivacyView(context, FPA.fpInfo?.isDefAgreePrivacy ?: false, sizeAdapter, false).apply {
            id = FunViewGroup.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.BELOW, lastView.id)
                topMargin = toPx(if (landscape) 8 else 12)
            }
        }.also { privacy = it }.run { ExtUtils.addToView(this, mainView) }
        btnNext = drawNextButton().apply {
            // Only global apps binding an email get the email-specific label; every other case
            // reads as a plain bind confirmation.
            text = ExtUtils.resString(if (global && loginType == LoginType.Email) {
                "fpa__force_bind_email_action"
            } else {
                "fpa__confirm_bind"
            })
            layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), toPx(attr.btnHeight)).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.BELOW, lastView.id)
                topMargin = toPx(if (landscape) 10f else 12f)
            }
            setOnClickListener { onNext() }
        }.run { ExtUtils.addToView(this, mainView) }
        // The skip button is placed under btnNext, and also updates lastView so that the hint
        // below is anchored under the skip button.
        skipButton = drawNextButton(true).apply {
            text = ExtUtils.resString("fpa__force_bind_skip")
            setTextColor(Color.DKGRAY)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                setStroke(toPx(1f), Color.LTGRAY)
                cornerRadius = toPxf(20f)
            }
            layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), toPx(attr.btnHeight)).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.BELOW, btnNext.id)
                topMargin = toPx(if (landscape) 10 else 14)
            }
            setOnClickListener { skipBinding() }
        }.also { lastView = it }.run { ExtUtils.addToView(this, mainView) }
        skipHint = drawHint(ExtUtils.resString("fpa__force_bind_skip_hint"), 20f).apply {
            layoutParams = RelativeLayout.LayoutParams(toPx(attr.btnWidth), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.BELOW, lastView.id)
                topMargin = toPx(if (landscape) 8 else 12)
            }
        }.run { ExtUtils.addToView(this, mainView) }
        // Hides the skip button and its hint unless skipping is possible.
        refreshBypass()
        // Must run last, because it detaches mainView after all children have been added and moves
        // it into the scroll container.
        wrapScrollableCard()
    }

    /**
     * Walks the view tree recursively, so EditTexts nested at any depth inside the content view
     * are adjusted.
     */
    private fun centerInputText(view: View) {
        if (landscape && view is VerifyCodeView) {
            // In landscape a VerifyCodeView gets a flexible input width of 198 dp, converted to
            // pixels.
            view.setFlexibleInputWidth(toPx(198))
        }
        if (view is EditText) {
            // Drop font and vertical padding so text, hint and cursor sit vertically centered.
            view.includeFontPadding = false
            // Only API 35 and above have this setter, so older devices skip the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                view.setLocalePreferredLineHeightForMinimumUsed(false)
            }
            // Clears only the vertical gravity bits and keeps the horizontal ones; for example
            // START|TOP becomes START|CENTER_VERTICAL.
            view.gravity = (view.gravity and Gravity.VERTICAL_GRAVITY_MASK.inv()) or Gravity.CENTER_VERTICAL
            view.setPadding(view.paddingLeft, 0, view.paddingRight, 0)
        }
        (view as? ViewGroup)?.let { group ->
            for (i in 0 until group.childCount) centerInputText(group.getChildAt(i))
        }
    }

    private fun wrapScrollableCard() {
        // Stops any entry animation still running on mainView, since the animation is started
        // again on the scroll view below.
        mainView.clearAnimation()
        removeView(mainView)
        val scrollView = object : ScrollView(context) {
            override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
                // A height spec of size 0 (for example UNSPECIFIED) falls back to the screen
                // height.
                val parentHeight = MeasureSpec.getSize(heightMeasureSpec).takeIf { it > 0 }
                    ?: resources.displayMetrics.heightPixels
                // Leaves 48 dp of margin: with a 1600 px parent at density 2, the cap is 1600 - 96
                // = 1504 px, measured AT_MOST. coerceAtLeast(1) keeps the cap positive on very
                // small heights.
                val maxHeight = (parentHeight - toPx(48)).coerceAtLeast(1)
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
            }
        }.apply {
            layoutParams = RelativeLayout.LayoutParams(toPx(attr.width), ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = toPxf(24f)
            }
            // Clips the scrolling content to the rounded white background.
            clipToOutline = true
        }
        // ScrollView is a FrameLayout, so mainView's RelativeLayout params are replaced with
        // FrameLayout params.
        mainView.layoutParams = FrameLayout.LayoutParams(
            toPx(attr.width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        scrollView.addView(mainView)
        addView(scrollView)
        if (attr.inAnim) {
            scrollView.startAnimation(AnimUtil.inFromRight())
        }
    }

    abstract fun drawContentView(): View

    abstract val verifyCode: String?
    abstract val verifyCodeInfo: VerifyCodeInfo

    abstract fun checkAllowSendCode(): Boolean
    abstract fun checkAllowNext(): Boolean
    abstract fun startCountdown()
    /**
     * A complete code submits straight away, which goes through the same checks as tapping the
     * button.
     */
    override fun onInputCodeComplete() {
        onNext()
    }

    /**
     * The input type is ignored; the button is enabled whenever verifyCode is non-empty.
     */
    override fun onInputText(type: InputTextType, text: String) {
        setNextButtonStatus(btnNext, ExtUtils.isTrue(verifyCode?.isNotEmpty()))
    }

    override fun onSendCode() {
        ExtUtils.hideKeyBoard(this)
        // The cheap local checks come first; if privacy is not yet agreed, onSendCode is passed as
        // the callback so it runs again after consent.
        if (!checkAllowSendCode() || sendingCode || submission.isBusy()) return
        if (detached || !checkPrivacyAgree(::onSendCode)) return
        sendingCode = true
        viewScope.launch {
            try {
                val info = verifyCodeInfo
                val reply = ApiUtil.sendCode(
                    info.type, info.content, info.csc, VerifyCode.Bind, null, requestInterceptor()
                )
                // The view may have closed while the request was suspended, so the reply is
                // dropped.
                if (detached) return@launch
                if (reply.success) {
                    startCountdown()
                    FPToast.show(ExtUtils.resString("fpa__send_code_success"), true)
                } else {
                    FPToast.show(reply.msg, false)
                }
            } finally {
                // Resets in finally so the flag also clears on failure or cancellation.
                sendingCode = false
            }
        }
    }

    internal fun onNext() {
        ExtUtils.hideKeyBoard(this)
        if (!checkAllowNext() || !checkPrivacyAgree(::onNext)) return
        submit(false)
    }

    internal fun skipBinding() {
        // Uses the same condition as refreshBypass, so skipping only works when the skip button is
        // shown.
        if (preInfo.canBypass && preInfo.loginRequest != null && !detached && checkPrivacyAgree(::skipBinding)) {
            submit(true)
        }
    }

    private fun submit(useBypass: Boolean) {
        // While a code is being sent, or after close, a submit is ignored rather than queued.
        if (sendingCode || detached) return
        val ticket = submission.begin() ?: return
        viewScope.launch {
            try {
                val reply = if (useBypass) {
                    // useBypass is only true when called from skipBinding, which checked
                    // loginRequest just before.
                    val replay = preInfo.loginRequest!!
                    // Replays the pending login request with bypass_force_bind set to true,
                    // instead of binding.
                    ApiUtil.replayLogin(replay.next(JSONObject().put("bypass_force_bind", true)), requestInterceptor())
                } else {
                    ApiUtil.forceBind(loginType, verifyCodeInfo, preInfo, requestInterceptor())
                }
                // A reply is dropped when finish reports false for this ticket or when the view
                // has closed.
                if (!submission.finish(ticket, reply.success) || detached) return@launch
                when (reply.code) {
                    0 -> {
                        if (!useBypass && loginType == LoginType.Email) {
                            FPToast.show(ExtUtils.resString("fpa__force_bind_email_success"), true)
                        }
                        finishLogin(reply)
                    }
                    // Updates the skip state from the reply, keeping the existing loginRequest
                    // when the reply carries none, then shows or hides the skip button to match.
                    131001 -> {
                        preInfo.canBypass = LoginFlowPolicy.canBypass(reply.data?.dataJson?.opt("can_bypass_force_bind"))
                        reply.data?.getPendingLoginRequest()?.let { preInfo.loginRequest = it }
                        refreshBypass()
                        FPToast.show(reply.msg, false)
                    }
                    100001 -> {
                        // Only a normal bind with a pending login request goes on to restart
                        // login; both branches show the message.
                        if (!useBypass && preInfo.loginRequest != null) {
                            FPToast.show(reply.msg, false)
                            restartLogin()
                        } else {
                            FPToast.show(reply.msg, false)
                        }
                    }
                    110017 -> {
                        FPToast.show(reply.msg, false)
                        closeCurrentView()
                    }
                    110002 -> {
                        // A null session key is passed as an empty string before the history
                        // account is deleted.
                        AccountManager.deleteHistoryAccountBySession(preInfo.sessionKey.orEmpty())
                        FPToast.show(reply.msg, false)
                        closeCurrentView()
                        AccountHandler.loginByType(FPA.config().defLoginType, true, loginHandler)
                    }
                    else -> FPToast.show(reply.msg, false)
                }
            } finally {
                // Also runs on exceptions and cancellation, so the ticket never stays held.
                submission.finish(ticket)
            }
        }
    }

    internal fun finishLogin(reply: FunReply<FPUser>) {
        // closeCurrentView cancels viewScope, but these next calls contain no suspension point, so
        // they still run when called from inside the scope's coroutine.
        closeCurrentView()
        AccountManager.loginSuccess(reply.data)
        loginHandler?.onSuccess(reply)
    }

    /**
     * Suspends inside the caller's coroutine and takes its own ticket; it returns at once without
     * a pending request or while a submission is busy.
     */
    internal suspend fun restartLogin() {
        val replay = preInfo.loginRequest ?: return
        val ticket = submission.begin() ?: return
        try {
            // The replay restarts with the current adult status from the minors config.
            val reply = ApiUtil.replayLogin(replay.restart(FPA.config().minors.isAdult), requestInterceptor())
            if (!submission.finish(ticket, reply.success) || detached) return
            when (reply.code) {
                0 -> {
                    finishLogin(reply)
                }
                // The server still requires binding, so a new force-bind popup is opened from the
                // pending request in the reply.
                131001 -> {
                    closeCurrentView()
                    BindManager.forceBind(context, PreInfo.fromReply(reply.data), loginHandler)
                }
                else -> {
                    FPToast.show(reply.msg, false)
                    closeCurrentView()
                    AccountHandler.loginUi(true, loginHandler)
                }
            }
        } finally {
            submission.finish(ticket)
        }
    }

    private fun drawHint(text: String, size: Float = 24f) = TextView(context).apply {
        id = FunViewGroup.generateViewId()
        this.text = text
        gravity = Gravity.CENTER
        setTextColor(Color.DKGRAY)
        // Size is given in raw pixels, after being converted with toPxf.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(size))
    }

    internal fun refreshBypass() {
        val visible = preInfo.canBypass && preInfo.loginRequest != null
        skipButton?.visibility = if (visible) View.VISIBLE else View.GONE
        skipHint?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Builds a new interceptor for each request, with cancelMinorsOnClose set.
     */
    internal fun requestInterceptor() = ApiInterceptor().apply {
        cancelMinorsOnClose = true
    }

    /**
     * Returns false and shows the consent prompt; the agreed callback repeats the action only if
     * the view is still attached.
     */
    override fun checkPrivacyAgree(onAgree: () -> Unit): Boolean {
        val privacy = this.privacy ?: return true
        if (privacy.isAgree) return true
        privacy.showWarmMessage { if (!detached) onAgree() }
        return false
    }

    /**
     * Detaching and closing both go through cancelPending, so in-flight replies are ignored on
     * either path.
     */
    override fun onDetached() {
        cancelPending()
        super.onDetached()
    }

    override fun closeCurrentView() {
        cancelPending()
        super.closeCurrentView()
    }

    private fun cancelPending() {
        // detached is never set back to false, so the view stays inactive once it has been closed.
        detached = true
        submission.cancel()
        viewScope.cancel()
    }

    /**
     * Carries the pre-login state into the popup; loginRequest and canBypass are mutable because
     * 131001 replies update them.
     */
    data class PreInfo(
        val socialType: Int? = null,
        val socialId: String? = null,
        val socialToken: String? = null,
        val sessionKey: String? = null,
        var loginRequest: LoginRequest? = null,
        var canBypass: Boolean = false
    ) {
        companion object {
            /**
             * Social fields are filled only for the SOCIAL route, and a blank session_key becomes
             * null. A null user gives all-null fields, and canBypass comes from
             * LoginFlowPolicy.canBypass(null).
             */
            fun fromReply(user: FPUser?): PreInfo {
                val replay = user?.getPendingLoginRequest()
                val params = replay?.params()
                return PreInfo(
                    socialType = if (replay?.route == LoginRequest.Route.SOCIAL) params?.optInt("bind_type") else null,
                    socialId = if (replay?.route == LoginRequest.Route.SOCIAL) params?.optString("social_id") else null,
                    socialToken = if (replay?.route == LoginRequest.Route.SOCIAL) params?.optString("access_token") else null,
                    sessionKey = params?.optString("session_key")?.takeIf { it.isNotBlank() },
                    loginRequest = replay,
                    canBypass = LoginFlowPolicy.canBypass(user?.dataJson?.opt("can_bypass_force_bind"))
                )
            }
        }
    }

    /**
     * Declared after the init block, so its initializer runs after init; reads during init see the
     * JVM default of false.
     */
    private var detached = false
}
