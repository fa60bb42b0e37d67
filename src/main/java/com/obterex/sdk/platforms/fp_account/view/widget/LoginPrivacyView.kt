/*
 * Shows login consent checkboxes in a RelativeLayout: three Korean-region boxes (age 14, privacy,
 * user agreement) when the config's isKr flag and ExtUtils.isGlobalApp() are both true, otherwise
 * one box with both links, plus an optional minors confirmation row below. Each consent box's
 * change runs checkAllAgree, which recomputes isAgree, copies it into FPA.fpInfo's
 * isDefAgreePrivacy and calls the listener only when the value flips. While attached, two event
 * tags resync the single box and the minors box from shared state. showWarmMessage offers a dialog
 * whose agree button checks every consent box at once.
 */
package com.obterex.sdk.platforms.fp_account.view.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import com.`milavia`.sdk.base.event_dispatch.FunEventHandler
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.obterex.sdk.platforms.fp_account.FPA
import com.obterex.sdk.platforms.fp_account.notify.EventHandler
import com.obterex.sdk.platforms.fp_account.utils.SPCache
import com.obterex.sdk.platforms.fp_account.view.base.MsgDialog

class LoginPrivacyView @JvmOverloads constructor(
    context: Context,
    initChecked: Boolean,
    val sa: FunSizeAdapter,
    showMinors: Boolean = true
) : RelativeLayout(context), FunEventHandler.FunEventListener {

    /**
     * Worked out once at construction, so a later config change does not swap between the two
     * layouts.
     */
    private val isKr: Boolean = FPA.config().isKr && ExtUtils.isGlobalApp()
    /**
     * Only the boxes of the chosen layout are ever assigned; the others stay null, which
     * checkAllAgree reads as "not agreed".
     */
    private var krAge14: CheckBoxTextView? = null
    private var krPrivacy: CheckBoxTextView? = null
    private var krUserAgreement: CheckBoxTextView? = null
    private var vNormal: CheckBoxTextView? = null
    private var vMinors: CheckBoxTextView? = null
    /**
     * Written only by checkAllAgree and setAllAgree; outside code can read it but not set it.
     */
    var isAgree = false
        private set
    private val lineMargin: Int
    private var listener: ((Boolean) -> Unit)? = null

    init {
        // Must be set before the draw calls below, because every row's top and bottom margins read
        // it.
        lineMargin = sa.toPx(5f)
        // v is the bottom consent row (the user agreement box in either layout), used as the
        // anchor for the minors row.
        val v = if (isKr) {
            drawKrPrivacy(initChecked)
        } else {
            drawNormalPrivacy(initChecked)
        }
        ExtUtils.logD("FPA >> LoginPrivacyView::init > showMinors: ${FPA.config().minors.showConfirm}")
        // The minors row needs both the constructor flag and the config's showConfirm; its state
        // never enters isAgree.
        if (showMinors && FPA.config().minors.showConfirm) {
            val vto = drawOverseaMinors()
            val mlp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(BELOW, v.id)
                addRule(ALIGN_PARENT_START)
                topMargin = lineMargin
                bottomMargin = lineMargin
            }
            vto.layoutParams = mlp
            vMinors = ExtUtils.addToView(vto, this@LoginPrivacyView) as CheckBoxTextView
        }
    }

    /**
     * isAgree starts false even when initChecked is true, so recomputing here brings it in line
     * and fires the listener if one is already set and the value changed.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        checkAllAgree()
        // Paired with the unregister in onDetachedFromWindow, so events only touch the boxes while
        // the view is attached.
        EventHandler.register(this, "PRIVACY_STATUS_CHANGE", "ADULT_STATUS_CHANGE")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventHandler.unregister(this, "PRIVACY_STATUS_CHANGE", "ADULT_STATUS_CHANGE")
    }

    /**
     * The tip holds clickable privacy and agreement links; only the right (agree) button has a
     * listener here, which closes the dialog, checks all consent boxes, then runs onAgree.
     */
    fun showWarmMessage(onAgree: () -> Unit) {
        val tip = if (isKr) {
            ExtUtils.resString("fpa__login_privacy_protocol_not_selected_tips_kr")
        } else {
            ExtUtils.resString("fpa__login_privacy_protocol_not_selected_tips")
        }
        // The same two keys are searched in both tip variants; a key not found in the tip simply
        // stays unlinked.
        val pTag = ExtUtils.resString("fpa__login_normal_privacy_key")
        val utTag = ExtUtils.resString("fpa__login_normal_user_agreement_key")
        val spanTips = SpannableString(tip).apply {
            setHighLightSpan(tip, this, pTag) {
                ExtUtils.openBrowser(context, SPCache.privacyUrl())
            }
            setHighLightSpan(tip, this, utTag) {
                ExtUtils.openBrowser(context, SPCache.userAgreementUrl())
            }
        }
        MsgDialog.make(context).apply {
            setMessage(spanTips, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
            setButtonText(
                ExtUtils.resString("fpa__dialog_cancel"),
                ExtUtils.resString("fpa__agree")
            )
            setRightListener {
                it.closeCurrentView()
                setAllAgree()
                onAgree()
            }
        }.show()
    }

    /**
     * Sets isAgree and the shared flag directly rather than through checkAllAgree, and leaves the
     * minors box unchanged.
     */
    private fun setAllAgree() {
        if (isKr) {
            krAge14?.isChecked = true
            krPrivacy?.isChecked = true
            krUserAgreement?.isChecked = true
        } else {
            vNormal?.isChecked = true
        }
        isAgree = true
        FPA.fpInfo?.isDefAgreePrivacy = true
    }

    /**
     * Korean layout needs all three boxes; e.g. age14 and privacy checked but agreement unchecked
     * gives false. If a needed box is missing, isAgree becomes false and the shared flag is left
     * as it was.
     */
    private fun checkAllAgree() {
        val oldAgree = isAgree
        if (isKr) {
            if (krAge14 == null || krPrivacy == null || krUserAgreement == null) {
                isAgree = false
            } else {
                isAgree = (krAge14?.isChecked == true) &&
                        (krPrivacy?.isChecked == true) &&
                        (krUserAgreement?.isChecked == true)
                FPA.fpInfo?.isDefAgreePrivacy = isAgree
            }
        } else {
            if (vNormal == null) {
                isAgree = false
            } else {
                isAgree = vNormal!!.isChecked
                FPA.fpInfo?.isDefAgreePrivacy = isAgree
            }
        }
        if (oldAgree != isAgree) {
            listener?.invoke(isAgree)
        }
    }

    /**
     * Places age14 at the top start and privacy at the top end of the same row, then user
     * agreement below privacy at the start.
     */
    private fun drawKrPrivacy(initChecked: Boolean): View {
        val age14 = buildCheckBox(ExtUtils.resString("fpa__login_kr_privacy_age14"), initChecked)
        age14.id = generateViewId()
        val age14Params =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(ALIGN_PARENT_TOP)
                addRule(ALIGN_PARENT_START)
                topMargin = lineMargin
                bottomMargin = lineMargin
            }
        age14.layoutParams = age14Params
        krAge14 = ExtUtils.addToView(age14, this@LoginPrivacyView) as CheckBoxTextView

        val pTips = ExtUtils.resString("fpa__login_kr_privacy")
        val pTag = ExtUtils.resString("fpa__login_kr_privacy_key")
        val spanPTips = SpannableString(pTips).apply {
            setHighLightSpan(pTips, this, pTag) {
                ExtUtils.openBrowser(context, SPCache.privacyUrl())
            }
        }
        val privacy = buildCheckBox(spanPTips, initChecked)
        privacy.id = generateViewId()
        // LinkMovementMethod is what routes taps to the ClickableSpan; without it the link text is
        // inert.
        privacy.tvText.movementMethod = LinkMovementMethod.getInstance()

        val privacyParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                addRule(ALIGN_PARENT_TOP)
                addRule(ALIGN_PARENT_END)
                topMargin = lineMargin
                bottomMargin = lineMargin
            }
        privacy.layoutParams = privacyParams
        krPrivacy = ExtUtils.addToView(privacy, this@LoginPrivacyView) as CheckBoxTextView

        val utTips = ExtUtils.resString("fpa__login_kr_user_agreement")
        val utTag = ExtUtils.resString("fpa__login_kr_user_agreement_key")
        val spanUtTips = SpannableString(utTips).apply {
            setHighLightSpan(utTips, this, utTag) {
                ExtUtils.openBrowser(context, SPCache.userAgreementUrl())
            }
        }
        val userAgreement = buildCheckBox(spanUtTips, initChecked)
        userAgreement.id = generateViewId()
        userAgreement.tvText.movementMethod = LinkMovementMethod.getInstance()

        val userAgreementParams =
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                // Anchored to the privacy box's id, which was reassigned above, so the rule must
                // read it after that assignment.
                addRule(BELOW, krPrivacy!!.id)
                addRule(ALIGN_PARENT_START)
                topMargin = lineMargin
                bottomMargin = lineMargin
            }
        userAgreement.layoutParams = userAgreementParams
        krUserAgreement =
            ExtUtils.addToView(userAgreement, this@LoginPrivacyView) as CheckBoxTextView
        return krUserAgreement!!
    }

    /**
     * One box carries both links in a single sentence and sits at the top start of the layout.
     */
    private fun drawNormalPrivacy(initChecked: Boolean): View {
        val tips = ExtUtils.resString("fpa__login_normal_user_agreement")
        val pTag = ExtUtils.resString("fpa__login_normal_privacy_key")
        val utTag = ExtUtils.resString("fpa__login_normal_user_agreement_key")

        val spanTips = SpannableString(tips).apply {
            setHighLightSpan(tips, this, pTag) {
                ExtUtils.openBrowser(context, SPCache.privacyUrl())
            }
            setHighLightSpan(tips, this, utTag) {
                ExtUtils.openBrowser(context, SPCache.userAgreementUrl())
            }
        }
        val userAgreement = buildCheckBox(spanTips, initChecked)
        userAgreement.id = generateViewId()
        userAgreement.tvText.movementMethod = LinkMovementMethod.getInstance()

        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(ALIGN_PARENT_TOP)
            addRule(ALIGN_PARENT_START)
            topMargin = lineMargin
            bottomMargin = lineMargin
        }
        userAgreement.layoutParams = params
        vNormal = ExtUtils.addToView(userAgreement, this) as CheckBoxTextView
        return vNormal!!
    }

    /**
     * Starts checked from config.minors.isAdult and writes every change back there, which
     * ADULT_STATUS_CHANGE later reads.
     */
    private fun drawOverseaMinors(): CheckBoxTextView {
        val isAdult = FPA.config().minors.isAdult
        val minors = buildCheckBox(FPA.config().minors.confirmText, isAdult).apply {
            setOnChangeListener {
                FPA.config().minors.isAdult = it
            }
        }
        return minors
    }

    /**
     * Text size is a px value scaled by sa from 22; every box built here reruns checkAllAgree on
     * change.
     */
    private fun buildCheckBox(text: CharSequence, initChecked: Boolean): CheckBoxTextView {
        return CheckBoxTextView(context, initChecked, sa).apply {
            id = generateViewId()
            tvText.text = text
            tvText.setTextColor(Color.parseColor("#6C6C6C"))
            tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, sa.toPxf(22))
            setOnChangeListener {
                checkAllAgree()
            }
        }
    }

    // Makes the first case-insensitive occurrence of key inside text clickable
    private fun setHighLightSpan(
        text: String,
        spanText: Spannable,
        key: String,
        onClick: () -> Unit
    ) {
        // Lowercase search, so case differences still match; e.g. text "Read the Privacy Policy"
        // and key "privacy policy" give index 9 and a span from 9 to 23.
        val index = text.lowercase().indexOf(key.lowercase())
        if (index >= 0) {
            val what = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClick()
                }
            }
            spanText.setSpan(
                what,
                index,
                index + key.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
    }

    /**
     * PRIVACY_STATUS_CHANGE resyncs only the single-box layout, where a null fpInfo unchecks it;
     * the Korean boxes are not touched by either tag.
     */
    override fun onFunEventReceive(funEvent: FunEventHandler.FunEvent) {
        when (funEvent.tag()) {
            "PRIVACY_STATUS_CHANGE" -> {
                if (vNormal != null) {
                    vNormal!!.isChecked = FPA.fpInfo?.isDefAgreePrivacy ?: false
                }
            }

            "ADULT_STATUS_CHANGE" -> {
                if (vMinors != null) {
                    vMinors!!.isChecked = FPA.config().minors.isAdult
                }
            }
        }
    }

    /**
     * The assignment is posted to the view's message queue, so flips that happen before the posted
     * runnable runs are not reported.
     */
    fun setListener(listener: ((Boolean) -> Unit)?) {
        post {
            this.listener = listener
        }
    }

}
