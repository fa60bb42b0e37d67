/*
 * Composite input row for a numeric verification code: an EditText on the left, a thin divider,
 * and a frame where a send label and a countdown label share the same space. Only one of the two
 * labels is visible at a time. Typing and the IME done action are reported to an ISendCode
 * listener, and tapping the send label asks the listener to send a code. The view never starts the
 * countdown itself: the caller invokes startTimer, which hides the send label for 60 seconds, and
 * detaching from the window cancels a running countdown and shows the send label again.
 */
package com.obterex.sdk.platforms.fp_account.view.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.doOnDetach
import androidx.core.view.isVisible

import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.`milavia`.sdk.base.utils.addToView
import com.`milavia`.sdk.base.utils.getMainScope
import com.`milavia`.sdk.base.utils.resString
import com.obterex.sdk.platforms.fp_account.data.enums.InputTextType
import com.obterex.sdk.platforms.fp_account.interfaces.ISendCode
import com.obterex.sdk.platforms.fp_account.utils.FPToast

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VerifyCodeView constructor(context: Context, sa: FunSizeAdapter) : LinearLayout(context) {
    private val btnTextSize = 30
    private val etCode: EditText
    private val tvTimer: TextView
    private val tvSend: TextView
    private val sendAndTime: FrameLayout

    private var listener: ISendCode? = null

    /**
     * The text is trimmed, so leading or trailing spaces never reach the listener or callers.
     */
    val verifyCode: String get() = etCode.text.toString().trim()

    init {
        id = View.generateViewId()
        orientation = HORIZONTAL
        background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = sa.toPxf(20f)
            setColor(Color.parseColor("#F5F4F4"))
            setStroke(sa.toPx(2f), Color.parseColor("#EDEDED"))
        }

        etCode = EditText(context).apply {
            id = View.generateViewId()
            setSingleLine()
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER_VERTICAL
            setHintTextColor(Color.parseColor("#BFBFBF"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.toPxf(28))
            setPadding(sa.toPx(25f), 0, sa.toPx(25f), 0)
            hint = resString("fpa__input_verify_code")
            inputType = InputType.TYPE_CLASS_NUMBER
            imeOptions = EditorInfo.IME_ACTION_DONE
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            // The input has a fixed scaled width by default, and the send frame after the divider
            // takes the rest of the row, unless setFlexibleInputWidth swaps the two.
            layoutParams = LayoutParams(sa.toPx(385f), LayoutParams.MATCH_PARENT)
            background = null
        }.addToView(this)
        View(context).apply {
            id = View.generateViewId()
            setBackgroundColor(Color.parseColor("#C4C3C8"))
            layoutParams = LayoutParams(sa.toPx(2f), LayoutParams.MATCH_PARENT).apply {
                topMargin = sa.toPx(15f)
                bottomMargin = sa.toPx(15f)
            }
        }.addToView(this)
        sendAndTime = FrameLayout(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }.addToView(this)
        tvTimer = TextView(context).apply {
            id = View.generateViewId()
            setSingleLine()
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#BFBFBF"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.toPxf(30))
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            // Hidden at start; its visibility is the state that canSendCode and sendCode check.
            visibility = GONE
        }.addToView(sendAndTime)
        tvSend = TextView(context).apply {
            id = View.generateViewId()
            setSingleLine()
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#FF5A00"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.toPxf(30))
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            text = resString("fpa__send")
            setOnClickListener { sendCode() }
        }.addToView(sendAndTime)
        etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Fires on every edit, including deletions, passing the current trimmed code.
                listener?.onInputText(InputTextType.Code, verifyCode)
            }
        })
        etCode.setOnEditorActionListener editor@{ _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                listener?.also { it.onInputCodeComplete() }
                // Only the done action is consumed; other action IDs return false so the default
                // handling runs.
                return@editor true
            }
            return@editor false
        }
    }

    fun setFlexibleInputWidth(sendAreaWidth: Int) {
        // Width 0 with weight 1 lets the input fill whatever the fixed-width send area and the
        // divider leave.
        etCode.layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        sendAndTime.layoutParams = LayoutParams(sendAreaWidth, LayoutParams.MATCH_PARENT)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Stop the countdown once the view leaves the window
        doOnDetach {
            // The one-shot detach callback is registered anew on each attach. It restores the send
            // label only when a countdown job exists.
            timerJob?.also {
                it.cancel()
                tvSend.visibility = VISIBLE
                tvTimer.visibility = GONE
            }
        }
    }

    fun canSendCode(): Boolean {
        return !tvTimer.isVisible
    }

    fun sendCode() {
        // While the countdown shows, both taps and direct calls are ignored.
        if (tvTimer.isVisible) {
            return
        }
        listener?.also {
            it.onSendCode()
        }
    }

    fun checkCodeValid(): Boolean {
        val code = etCode.text
        // Whitespace-only input counts as empty and shows the input hint as a toast.
        if (code.isBlank()) {
            FPToast.show(resString("fpa__input_verify_code"), false)
            return false
        }
        return true
    }

    fun setListener(listener: ISendCode?) {
        // Posting delays the assignment until the queued message runs, so text changes or taps
        // before then find no listener and are dropped.
        post {
            this.listener = listener
        }
    }

    private var timerJob: Job? = null
    fun startTimer() {
        tvSend.visibility = GONE
        tvTimer.visibility = VISIBLE
        timerJob = getMainScope().launch {
            // Shows 60 down to 1, one second each: the first iteration (it = 0) displays 60 and
            // the last (it = 59) displays 1.
            repeat(60) {
                tvTimer.text = (60 - it).toString() + resString("fpa__unit_second")
                delay(1000)
            }
            // Reached only if the job was not cancelled; the send label then returns and the job
            // reference is cleared.
            tvSend.visibility = VISIBLE
            tvTimer.visibility = GONE
            timerJob = null
        }
    }
}
