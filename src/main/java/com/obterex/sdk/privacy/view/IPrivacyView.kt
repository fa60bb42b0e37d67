/*
 * Base for the privacy dialogs. It sets the shared margins and view group. When the content view
 * is installed, it turns each privacy term named in the content text into a clickable link that
 * opens the term's page. Subclasses supply the title, texts and term list. A static counter tracks
 * how many of these dialogs are attached, so isShow can tell whether any is on screen.
 */
package com.obterex.sdk.privacy.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.widget.FPLargeDialog
import com.`milavia`.sdk.widget.MarginConfig
import com.`milavia`.sdk.widget.MarginData
import com.obterex.sdk.privacy.FPPrivacy
import com.obterex.sdk.privacy.PrivacyInfoManager
import com.obterex.sdk.privacy.PrivacyInternal
import com.obterex.sdk.privacy.bean.FPPrivacyTerm
import com.obterex.sdk.privacy.utils.SpanUtil

abstract class IPrivacyView(context: Context) : FPLargeDialog<IPrivacyView>(context) {
    private var callback: PrivacyTipsView.SelectedCallback? = null
    init {
        val margin = MarginConfig(MarginData(50f, 45f))
        margin.contentMarginHor = MarginData(44f, 26f)
        marginConfig = margin
        setGroupAndViewId(FPPrivacy.VIEW_GROUP, javaClass.name)
    }
    /**
     * This is set during base construction, so subclass init blocks can already read it when they
     * build their dialog data.
     */
    protected val privacyInfoManager: PrivacyInfoManager = PrivacyInternal.Impl.getPrivacyInfo()

    override fun setContentView(contentLayout: ViewGroup) {
        super.setContentView(contentLayout)
        // 获取第一个子View（Dialog的Content）
        val contentTv: TextView = contentLayout.getChildAt(0) as TextView
        contentTv.let { tv ->
            val content = dialogData.content
            val spanBuilder = SpannableStringBuilder(content)
            try {
                for (term in getPrivacyTerms(privacyInfoManager)) {
                    // The clickable span is added only when the color span was applied to the
                    // term's name, so links appear only for terms found in the text.
                    if (SpanUtil.appendSpanOk(spanBuilder, term.name, ForegroundColorSpan(contentTv.getLinkTextColors().getDefaultColor()))) {
                        SpanUtil.appendSpan(spanBuilder, term.name, object : ClickableSpan() {
                            override fun onClick(view: View) {
                                ShowHtmlView.show(
                                    FunSdk.getActivity(),
                                    term.name,
                                    term.link
                                )
                            }

                            override fun updateDrawState(ds: TextPaint) {
                                // Setting just the color, without calling super, keeps the link
                                // color but does not turn on the underline that ClickableSpan
                                // applies by default.
                                ds.color = ds.linkColor
                            }
                        })
                    }
                }
            } catch (throwable: Exception) {
                FunLog.e("PrivacyViewImpl setContentText Spannable err", throwable)
            } finally {
                // Runs in finally, so the text is still shown, with whatever spans were added,
                // even if span building throws partway through.
                tv.text = spanBuilder
            }
        }
    }

    abstract fun getPrivacyTerms(privacyInfoManager: PrivacyInfoManager): List<FPPrivacyTerm>

    override fun clickNegative(target: View) {
        // The dialog is hidden before the base negative handling runs.
        hideInvisible()
        super.clickNegative(target)
    }

    override fun canByCleanAllViews(): Boolean {
        return false
    }

    companion object{
        /**
         * Counts attached instances across all subclasses. onAttached adds 1 and onDetached
         * subtracts 1, so two stacked dialogs give 2.
         */
        var show = 0
            set(value) {
                field = value
            }
        @JvmStatic
        fun isShow(): Boolean{
            return show > 0;
        }
    }

    override fun onAttached() {
        show++
        super.onAttached()
    }

    override fun onDetached() {
        show--
        super.onDetached()
    }
}
