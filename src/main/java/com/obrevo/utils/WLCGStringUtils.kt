/*
 * True only for non-null text of length one or more; blank text counts.
 */
package com.obrevo.utils

object WLCGStringUtils {
    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()
}
