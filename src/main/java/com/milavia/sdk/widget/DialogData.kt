/*
 * Holds a dialog's content: a toolbar title, body text with its TextDescription, and optional
 * button labels. The four-argument constructor aligns the text with Gravity.START.
 */
package com.`milavia`.sdk.widget

import android.view.Gravity
import com.`milavia`.sdk.widget.module.ToolBarData

data class DialogData(
    val title: ToolBarData,
    val content: CharSequence?,
    val contentDescription: TextDescription,
    val negativeBtn: CharSequence?,
    val positiveBtn: CharSequence?
) {
    constructor(
        title: ToolBarData,
        content: CharSequence?,
        negativeBtn: CharSequence?,
        positiveBtn: CharSequence?
    ) : this(title, content, TextDescription(Gravity.START), negativeBtn, positiveBtn)
    /**
     * Declared outside the primary constructor, so equals, hashCode and copy ignore it, and a copy
     * starts at true again.
     */
    var btnIsHorizontal = true
    /**
     * Returns this so the call can be chained right after construction.
     */
    fun setBtnVertical(): DialogData {
        btnIsHorizontal = false
        return this
    }
}
