/*
 * Immutable snackbar payload of message, button text, icon and callback; the three-argument
 * constructor uses IMG_ICON_LOGO_TIP as the icon.
 */
package com.`milavia`.sdk.widget

import com.`milavia`.sdk.base.interfaces.ICommonCallback

data class BarData(
    val msg: String,
    val btn: String,
    val icon: String,
    val callback: ICommonCallback<BarData>
) {
    constructor(msg: String, btn: String, callback: ICommonCallback<BarData>) : this(msg, btn, IMG_ICON_LOGO_TIP, callback)
}
