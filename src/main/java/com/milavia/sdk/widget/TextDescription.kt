/*
 * Text layout settings: gravity set at construction, and a mutable size that defaults to 32.
 */
package com.`milavia`.sdk.widget

import android.view.Gravity

data class TextDescription constructor(
        val textGravity: Int = Gravity.START)
{
    var textSize: Float = 32f
}
