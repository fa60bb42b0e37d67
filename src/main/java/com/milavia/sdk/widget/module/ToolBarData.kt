/*
 * Holds what ToolBar draws: either title text or a title image path, plus back and close icon
 * paths that default to bundled assets. A null value leaves that element out.
 */
package com.`milavia`.sdk.widget.module

import android.graphics.Color

import com.`milavia`.sdk.widget.MarginData

data class ToolBarData(
    val title: String?,
    val titleLogo: String?,
    val closeBtn: String? = "android_asset://common-view/toolbar_close.png",
    val backBtn: String? = "android_asset://common-view/toolbar_back.png"
) {

    /**
     * textSize and textColor are outside the primary constructor. They are set after creation and
     * are left out of equals, hashCode, copy and toString.
     */
    var textSize = MarginData(50f)
    var textColor = Color.parseColor("#FFFF5A00")

    /**
     * isImg routes the string: ToolBarData("Home", true) gives title null and titleLogo "Home".
     */
    constructor(
        title: String,
        isImg: Boolean = false,
        closeBtn: String? = "android_asset://common-view/toolbar_close.png",
        backBtn: String? = "android_asset://common-view/toolbar_back.png"
    ) : this(if (isImg) null else title, if (isImg) title else null, closeBtn, backBtn)

    constructor(
        title: String,
        closeBtn: String? = "android_asset://common-view/toolbar_close.png",
        backBtn: String? = "android_asset://common-view/toolbar_back.png"
    ) : this(title, null, closeBtn, backBtn)

    constructor(
        title: String
    ) : this(
        title,
        null,
        "android_asset://common-view/toolbar_close.png",
        "android_asset://common-view/toolbar_back.png"
    )
}
