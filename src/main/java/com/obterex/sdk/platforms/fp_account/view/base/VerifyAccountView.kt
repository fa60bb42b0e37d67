/*
 * Shows a popup where the user enters a verification code for the bound account described by the
 * model. The init block stacks four views inside mainView: a subclass-drawn content area, the code
 * input widget, the next button and a grey tip line pinned to the bottom. The model supplies every
 * text and the two actions, sending a code and moving on. The code widget reports back through
 * ISendCode, and both a finished input and a button click lead to the same onNext check.
 */
package com.obterex.sdk.platforms.fp_account.view.base

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.`milavia`.sdk.base.data.FunReply
import com.`milavia`.sdk.base.utils.FunTvUtil
import com.`milavia`.sdk.base.utils.addToView
import com.`milavia`.sdk.base.utils.hideKeyBoard
import com.`milavia`.sdk.base.utils.mainScope
import com.`milavia`.sdk.base.utils.resString
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.InputTextType
import com.obterex.sdk.platforms.fp_account.interfaces.ISendCode
import com.obterex.sdk.platforms.fp_account.utils.FPToast
import com.obterex.sdk.platforms.fp_account.view.widget.VerifyCodeView
import kotlinx.coroutines.launch

@SuppressLint("ViewConstructor")
abstract class VerifyAccountView(
    context: Context,
    attr: BasePopView.Attr,
    val model: IVerifyAccountModel
) :
    BasePopView(context, attr, null), ISendCode {
    companion object {
        const val DLG_HEIGHT = 530

        const val CONTENT_FONT_SIZE_PX = 42
    }

    /**
     * Supplies the popup's title, tips and button texts and the two actions. sendCode is
     * suspending and is launched from mainScope. onNext receives this popup together with the
     * entered code.
     */
    interface IVerifyAccountModel {
        fun titleText(): String
        fun tipsText(): String
        fun buttonText(): String
        fun data(): FPUser.BindInfo
        suspend fun sendCode(): FunReply<String>
        fun onNext(view: IFunView, code: String)
    }

    private val llCode: VerifyCodeView
    private val btnNext: TextView

    init {
        setTitleText(model.titleText())
        // This abstract call runs inside the base constructor. An override must not read its own
        // subclass properties, because they are not yet initialized at that point.
        val contentView = drawContentView()
        // A generated id is needed because the code widget is placed BELOW this view by id.
        contentView.id = FunViewGroup.generateViewId()
        contentView.layoutParams =
            RelativeLayout.LayoutParams(
                toPx(attr.btnWidth),
                toPx(100f)
            )
                .apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    topMargin = toPx(130f)
                }

        contentView.addToView(mainView)

        llCode = VerifyCodeView(context, sizeAdapter)
            .apply {
                layoutParams = RelativeLayout.LayoutParams(
                    toPx(attr.btnWidth),
                    toPx(80f)
                ).apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.BELOW, contentView.id)
                    topMargin = toPx(10f)
                }
                // Registers this popup so the widget can call onSendCode, onInputText and
                // onInputCodeComplete.
                setListener(this@VerifyAccountView)
            }
            .addToView(mainView)

        btnNext = drawNextButton().apply {
            id = FunViewGroup.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(
                toPx(attr.btnWidth),
                toPx(attr.btnHeight)
            )
                .apply {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.BELOW, llCode.id)
                    topMargin = toPx(35f)
                }
            text = model.buttonText()
            // A tap goes through the same validation path as completing the code input.
            setOnClickListener { onNext() }
        }.addToView(mainView)

        val tipTV = TextView(context).apply {
            id = FunViewGroup.generateViewId()
            setSingleLine()
            gravity = Gravity.CENTER
            includeFontPadding = false
            setTextColor(Color.parseColor("#838383"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(22F))
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
        }.addToView(mainView)
        // Shrink the tip text so it fits within the width of the next button
        FunTvUtil.autoFitText(
            tipTV,
            model.tipsText(),
            btnNext.layoutParams.width.toFloat(),
            Float.MAX_VALUE
        )
    }

    abstract fun drawContentView(): View

    override fun onSendCode() {
        // The suspending request runs in mainScope, so the reply is handled there. The widget's
        // timer starts only on success. A failed reply shows its own msg in a toast instead.
        mainScope.launch {
            model.sendCode().run {
                if (success) {
                    llCode.startTimer()
                    FPToast.show(resString("fpa__send_code_success"), true)
                } else {
                    FPToast.show(msg, false)
                }
            }
        }
    }

    override fun onInputCodeComplete() {
        onNext()
    }

    private fun onNext() {
        hideKeyBoard()
        // An invalid code stops here, so the model never sees it.
        if (!llCode.checkCodeValid()) {
            return
        }
        mainScope.launch {
            // Passes this view as the IFunView, so the model can act on the popup along with the
            // code.
            model.onNext(this@VerifyAccountView, llCode.verifyCode)
        }
    }

    override fun onInputText(type: InputTextType, text: String) {
        // The input type is ignored, and only whether any code is present matters. For example,
        // clearing the input to "" passes false, and a single typed digit passes true.
        setNextButtonStatus(btnNext, llCode.verifyCode.isNotEmpty())
    }
}
