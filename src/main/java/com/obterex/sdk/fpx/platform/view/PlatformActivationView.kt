/*
 * Shows a large dialog where the player types an activation code, then either starts a login or
 * switches account. The typed code is stored in the shared companion field mActivationCode before
 * PlatformWrapperExternal's login is called, and showView and closeView both clear that field. The
 * click handlers find the EditText and the two buttons by child index, not by reference, so the
 * order of the addView calls in getContentView decides what they read. A text watcher recolours
 * the activate button as the field goes between empty and non-empty, and open, switch and
 * activation actions are each sent to FPXLogAgent as an "activation_code_page" event.
 */
package com.obterex.sdk.fpx.platform.view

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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.FunResUtil
import com.`milavia`.sdk.base.utils.FunViewManager
import com.`milavia`.sdk.widget.DialogData
import com.`milavia`.sdk.widget.FPLargeDialog
import com.`milavia`.sdk.widget.MarginConfig
import com.`milavia`.sdk.widget.MarginData
import com.`milavia`.sdk.widget.module.ToolBarData
import com.obterex.sdk.fpx.core.FPX
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent
import com.obterex.sdk.fpx.platform.PlatformWrapperExternal
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.img_loader.interfaces.ITransformDrawable
import com.obterex.sdk.img_loader.transgorm.TransformTo9Patch

/**
 * fp_platform dialog激活码登录
 */
class PlatformActivationView(context: Context) : FPLargeDialog<PlatformActivationView>(context) {

    companion object {
        /**
         * One static value shared by every instance of the dialog: it is empty after showView or
         * closeView and holds the last submitted code after a successful activate click.
         */
        @JvmField
        var mActivationCode: String = ""

        @JvmStatic
        fun showView() {
            // Cleared before the dialog is built, so a code from an earlier session is not left in
            // the field while the new dialog is open.
            mActivationCode = ""
            PlatformActivationView(FunSdk.getActivity()).show()
        }

        @JvmStatic
        fun closeView() {
            mActivationCode = ""
            // Closes the dialog through the same group and view id pair that init passes to
            // setGroupAndViewId; a different pair here would leave the dialog open.
            FunViewManager.closeView("platform", "PlatformActivationView")
        }
    }

    init {
        setGroupAndViewId("platform", "PlatformActivationView")
        // A tap on the dialog itself, outside the input, passes this dialog to hideKeyBoard.
        setOnClickListener { hideKeyBoard(this@PlatformActivationView) }
        dialogData = DialogData(ToolBarData("输入激活码", null, null), null, null, null)
        marginConfig = MarginConfig(MarginData(45f))
        marginConfig.contentMarginTop = MarginData(114f)
        marginConfig.contentMarginHor = MarginData(26f)
        // The content is built here, inside init, so the buttons, input and listeners all exist
        // before show() is called.
        setContentLayout(getContentView())
        // Tracing is wrapped so that a logging failure is only logged and does not stop the dialog
        // from being constructed; the code is sent empty because nothing has been typed yet.
        try {
            val map = HashMap<String, Any>()
            map["action"] = "open"
            map["code"] = ""
            FPXLogAgent.getInstance().traceEvent("activation_code_page", "core", map)
        } catch (t: Throwable) {
            FunLog.e("initView", t)
        }
    }

    override fun showBackView(): View {
        // The background is 640 by 650 scaled through toPx and centred in the dialog, and bgWidth
        // and bgHeight keep those pixel sizes on the dialog.
        bgWidth = toPx(640f)
        bgHeight = toPx(650f)
        val bgView = View(context).apply {
            id = FunResUtil.generateViewId()
        }
        addView(bgView, RelativeLayout.LayoutParams(bgWidth, bgHeight).apply {
            addRule(RelativeLayout.CENTER_IN_PARENT)
        })
        ImgLoader.load("android_asset://common-view/bg_l.png").asDrawable().into(bgView)
        return bgView
    }

    private fun getContentView(): RelativeLayout {
        val contentView = RelativeLayout(context).apply { id = FunResUtil.generateViewId() }

        contentView.addView(TextView(context).apply {
            id = FunResUtil.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, toPx(200f)
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                topMargin = toPx(10f)
            }
            // Vertical padding is 30 and side padding is 6 (both before toPx) inside a fixed
            // 200-high block at the top.
            val paddingVal = toPx(30f)
            val padding = toPx(6f)
            setPadding(padding, paddingVal, padding, paddingVal)
            text = "本游戏处于测试阶段，请输入您的激活码验证成功后再进入游戏。每个激活码仅能激活一个账号。"
            setTextColor(Color.parseColor("#606060"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(32f).toFloat())
        })

        val buttonLayout = LinearLayout(context).apply {
            id = FunResUtil.generateViewId()
            orientation = LinearLayout.HORIZONTAL
        }

        fun getCancelButton() = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                toPx(95f),
                1f
            )
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(36f).toFloat())
            text = "切换账号"
            setTextColor(Color.parseColor("#5B5B5B"))
            refreshCancelButtonDrawable(this)
        }

        fun getOkButton() = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                0,
                toPx(95f),
                1f
            )
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(36f).toFloat())
            text = "激活游戏"
            setTextColor(Color.parseColor("#FFFFFFFF"))
            // The activate button starts in the pale colour because the input field is empty when
            // the dialog opens.
            refreshButtonDrawable(this, false)
        }

        // child 0: switch account, child 1: activate
        buttonLayout.addView(getCancelButton().apply {
            (layoutParams as LinearLayout.LayoutParams).rightMargin = toPx(20f)
        })
        buttonLayout.addView(getOkButton())
        contentView.addView(buttonLayout, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        })

        contentView.addView(EditText(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, toPx(80f)
            ).apply {
                // Pins the input just above the button row; this needs the id generated for
                // buttonLayout earlier, and it is why the row is given an id at all.
                addRule(RelativeLayout.ABOVE, buttonLayout.id)
                bottomMargin = toPx(20f)
            }
            setSingleLine()
            setTextSize(TypedValue.COMPLEX_UNIT_PX, toPx(28f).toFloat())
            setTextColor(Color.parseColor("#333333"))
            hint = "请输入激活码"
            setHintTextColor(Color.parseColor("#C3C3C5"))
            inputType = InputType.TYPE_CLASS_TEXT
            // Asks the keyboard not to use full-screen edit mode and to show a Done action.
            imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN or EditorInfo.IME_ACTION_DONE
            val padding = toPx(20f)
            setPadding(padding, 0, padding, 0)
            // The asset is passed through TransformTo9Patch with the dialog's scale factor, so the
            // input background stretches to the field size.
            ImgLoader.load("android_asset://fp_platform/fp__input_bg.png")
                .transformDrawable(
                    TransformTo9Patch(sizeAdapter.scaleFactor()) as
                            ITransformDrawable
                )
                .asDrawable().into(this)

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Any non-empty text turns the button bright, including whitespace; for
                    // example " " has length 1, so isEmpty() is false and isFocus is true.
                    refreshButtonDrawable(
                        (buttonLayout.getChildAt(1) as TextView),
                        !(s == null || s.toString().isEmpty())

                    )
                }
            })
        })
        (buttonLayout.getChildAt(0) as TextView).setOnClickListener {
            // The dialog is closed and mActivationCode cleared before the switch is traced and
            // FPX.call runs, so the platform switch does not run while this dialog is still
            // showing.
            closeView()
            try {
                val map = HashMap<String, Any>()
                map["action"] = "switch"
                map["code"] = ""
                FPXLogAgent.getInstance().traceEvent("activation_code_page", "core", map)
            } catch (t: Throwable) {
                FunLog.e("traceEvent", t)
            }
            FPX.call("platform", "switchForActivation", null)
        }
        (buttonLayout.getChildAt(1) as TextView).setOnClickListener {
            // contentView's children are the notice text (0), the button row (1) and the EditText
            // (2), so index 2 depends on the order of the addView calls above; whitespace-only
            // input passes this check.
            if (((contentView.getChildAt(2)) as EditText).text.toString().isNotEmpty()) {
                mActivationCode = ((contentView.getChildAt(2)) as EditText).text.toString()
                // The code is stored before login is called, so it is already in mActivationCode
                // while login runs; this handler does not close the dialog.
                PlatformWrapperExternal.getInstance().login(null)
                try {
                    val map = HashMap<String, Any>()
                    map["action"] = "activation"
                    // Unlike the open and switch events, this event carries the code that was
                    // entered.
                    map["code"] = mActivationCode
                    FPXLogAgent.getInstance().traceEvent("activation_code_page", "core", map)
                } catch (t: Throwable) {
                    FunLog.e("traceEvent", t)
                }
            } else {
                // Empty input only shows a short toast; nothing is stored and login is not called.
                Toast.makeText(this@PlatformActivationView.context, "请输入激活码", Toast.LENGTH_SHORT)
                    .show()
            }
        }
        return contentView
    }

    /**
     * Builds a new rounded rectangle on each call: #FF5A00 when isFocus is true (text present) and
     * #FFC3A2 when it is false.
     */
    private fun refreshButtonDrawable(view: TextView, isFocus: Boolean) {
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = toPx(16f).toFloat()
            setColor(
                if (isFocus) Color.parseColor("#FF5A00") else Color.parseColor(
                    "#FFC3A2"
                )
            )

        }
    }

    /**
     * The switch-account button has one fixed grey background with the same 16 corner radius, here
     * through toPxf instead of toPx().toFloat().
     */
    private fun refreshCancelButtonDrawable(view: TextView) {
        view.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = toPxf(16f)
            setColor(Color.parseColor("#EAEAEA"))

        }
    }

}
