/*
 * Builds a full-screen backdrop with a centered white card inside it; the card holds an optional
 * close icon, a title, a message and a row of two buttons, all laid out once in init. Callers get
 * an instance from make, chain the setters to fill in texts, listeners and the close icon, then
 * call show. init ends with setButtonText(), so the buttons start with the default texts, while
 * the title stays hidden until setTitle is called. The listener fields are read only when a button
 * is tapped, so they can be set before or after show.
 */
package com.obterex.sdk.platforms.fp_account.view.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunViewManager
import com.`milavia`.sdk.base.widget.fun_view.FunViewGroup
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import com.obterex.sdk.img_loader.ImgLoader
import com.obterex.sdk.platforms.fp_account.SdkInfo

/**
 * A small message dialog: title, message and one or two buttons (left, right). A button with no
 * listener closes the dialog.
 */
class MsgDialog private constructor(context: Context) : FunViewGroup<MsgDialog>(context) {

    /**
     * make is the only way in because the constructor is private; a null context falls back to
     * ExtUtils.sdkActivity().
     */
    companion object {
        @JvmStatic
        fun make(context: Context?): MsgDialog = MsgDialog(context ?: ExtUtils.sdkActivity())
    }

    private val card: LinearLayout
    private val tvTitle: TextView
    private val tvMessage: TextView
    private val btnLeft: TextView
    private val btnRight: TextView
    private val ivClose: ImageView
    /**
     * When a field is null, its button just closes the dialog. When it is set, the listener
     * receives the dialog and must close it itself.
     */
    private var leftListener: ((IFunView) -> Unit)? = null
    private var rightListener: ((IFunView) -> Unit)? = null

    init {
        setGroupAndViewId(SdkInfo.name(), javaClass.name)
        setBackgroundColor(Color.parseColor("#99000000"))
        // A clickable backdrop takes taps outside the card so they do not reach the views
        // underneath. It has no listener, so those taps do not close the dialog.
        isClickable = true

        card = LinearLayout(context).apply {
            id = generateViewId()
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(toPx(40f), toPx(30f), toPx(40f), toPx(30f))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = toPxf(24f)
            }
            // The card is toPx(600f) wide and as tall as its contents, centered in the backdrop.
            layoutParams = RelativeLayout.LayoutParams(toPx(600f), RelativeLayout.LayoutParams.WRAP_CONTENT).apply {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
        }
        addView(card)

        ivClose = ImageView(context).apply {
            visibility = View.GONE
            // The close icon is the card's first child and is aligned to the end, so it sits above
            // the title. It stays GONE until showCloseButton is called.
            layoutParams = LinearLayout.LayoutParams(toPx(50f), toPx(50f)).apply { gravity = Gravity.END }
            setOnClickListener { closeCurrentView() }
        }
        ExtUtils.addToView(ivClose, card)
        ImgLoader.load("android_asset://fpa/toolbar_close.png").asDrawable().into(ivClose)

        tvTitle = textView(34f, Color.BLACK).apply { visibility = View.GONE }
        ExtUtils.addToView(tvTitle, card)
        tvMessage = textView(28f, Color.DKGRAY).apply {
            setSingleLine(false)
            (layoutParams as LinearLayout.LayoutParams).topMargin = toPx(20f)
        }
        ExtUtils.addToView(tvMessage, card)

        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, toPx(80f)).apply {
                topMargin = toPx(30f)
            }
        }
        ExtUtils.addToView(buttons, card)
        // The lambda is a plain function, so this is the dialog. The elvis branch runs only when
        // no listener is set, because invoke returns Unit and never null.
        btnLeft = button("#EDEDED", Color.DKGRAY) { leftListener?.invoke(this) ?: closeCurrentView() }
        ExtUtils.addToView(btnLeft, buttons)
        btnRight = button("#FF5A00", Color.WHITE) { rightListener?.invoke(this) ?: closeCurrentView() }
        ExtUtils.addToView(btnRight, buttons)
        setButtonText()
    }

    private fun textView(size: Float, color: Int) = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(size))
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
    }

    private fun button(bg: String, color: Int, onClick: () -> Unit) = TextView(context).apply {
        gravity = Gravity.CENTER
        setSingleLine()
        setTextColor(color)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, toPxf(30f))
        background = GradientDrawable().apply {
            setColor(Color.parseColor(bg))
            cornerRadius = toPxf(40f)
        }
        // Width 0 with weight 1 makes the buttons share the row equally; when one is GONE, the
        // other fills the whole row.
        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f).apply {
            marginStart = toPx(10f)
            marginEnd = toPx(10f)
        }
        setOnClickListener { onClick() }
    }

    /**
     * Unlike the buttons, the title is hidden on an empty string as well as on null. Calling it
     * with no argument shows the default notice text.
     */
    fun setTitle(title: String? = ExtUtils.resString("fpa__notice")): MsgDialog {
        tvTitle.text = title
        tvTitle.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /**
     * gravity lets a long message be aligned differently, for example Gravity.START; the default
     * keeps it centered.
     */
    fun setMessage(message: CharSequence?, gravity: Int = Gravity.CENTER): MsgDialog {
        tvMessage.text = message
        tvMessage.gravity = gravity
        return this
    }

    /**
     * Button texts; a null text hides that button.
     */
    fun setButtonText(
        left: String? = ExtUtils.resString("fpa__dialog_cancel"),
        right: String? = ExtUtils.resString("fpa__confirm")
    ): MsgDialog {
        // Only null hides a button; an empty string leaves an empty button visible.
        btnLeft.text = left
        btnLeft.visibility = if (left == null) View.GONE else View.VISIBLE
        btnRight.text = right
        btnRight.visibility = if (right == null) View.GONE else View.VISIBLE
        return this
    }

    /**
     * A single button with the given text.
     */
    fun setButton(text: String?, listener: ((IFunView) -> Unit)? = null): MsgDialog {
        // Passing null as the left text hides the left button, leaving one full-width right
        // button. The right listener is replaced, so a null listener makes that button close the
        // dialog again. leftListener is kept but cannot fire while its button is GONE.
        setButtonText(null, text)
        rightListener = listener
        return this
    }

    fun setLeftListener(listener: (IFunView) -> Unit): MsgDialog {
        leftListener = listener
        return this
    }

    fun setRightListener(listener: (IFunView) -> Unit): MsgDialog {
        rightListener = listener
        return this
    }

    fun showCloseButton(): MsgDialog {
        ivClose.visibility = View.VISIBLE
        return this
    }

    override fun show() {
        // super.show runs first; only then is the dialog handed to FunViewManager.showView.
        super.show()
        FunViewManager.showView(this)
    }
}
