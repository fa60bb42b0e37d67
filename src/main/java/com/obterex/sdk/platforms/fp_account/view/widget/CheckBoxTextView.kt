/*
 * Lays out an icon box and a text side by side; isChecked holds the state, and its setter redraws
 * the box. Only a tap on the icon flips the state and reports the new value to the change
 * listener. Setting isChecked in code redraws the box without calling the listener.
 */
package com.obterex.sdk.platforms.fp_account.view.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunSizeAdapter
import com.obterex.sdk.img_loader.ImgLoader

/**
 * A check box icon followed by a text (which may hold links); a tap on the icon toggles it.
 */
class CheckBoxTextView(context: Context, initChecked: Boolean, sa: FunSizeAdapter) : LinearLayout(context) {

    private val ivBox: ImageView
    val tvText: TextView
    private var onChange: ((Boolean) -> Unit)? = null

    /**
     * The initializer sets the field directly and skips the setter, so init calls refreshBox once
     * ivBox exists.
     */
    var isChecked: Boolean = initChecked
        set(value) {
            field = value
            refreshBox()
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val boxSize = sa.toPx(30f)
        ivBox = ExtUtils.addToView(ImageView(context).apply {
            id = View.generateViewId()
            layoutParams = LayoutParams(boxSize, boxSize).apply { marginEnd = sa.toPx(10f) }
            setOnClickListener {
                isChecked = !isChecked
                onChange?.invoke(isChecked)
            }
        }, this)
        tvText = ExtUtils.addToView(TextView(context).apply {
            id = View.generateViewId()
            // LinkMovementMethod makes link spans in the text tappable. Tapping the text does not
            // toggle the box, and the transparent highlight hides the pressed-span color.
            movementMethod = LinkMovementMethod.getInstance()
            highlightColor = Color.TRANSPARENT
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }, this)
        refreshBox()
    }

    private fun refreshBox() {
        if (isChecked) {
            ImgLoader.load("android_asset://fpa/icon_yes.png").asDrawable().into(ivBox)
        } else {
            ivBox.setImageDrawable(GradientDrawable().apply {
                setColor(Color.WHITE)
                // The unchecked box is a white fill with a 2 px grey stroke that the size adapter
                // does not scale.
                setStroke(2, Color.GRAY)
            })
        }
    }

    fun setOnChangeListener(listener: (Boolean) -> Unit) {
        onChange = listener
    }
}
