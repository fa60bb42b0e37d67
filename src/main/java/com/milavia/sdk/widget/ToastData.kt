/*
 * Holds the message text and the icon source that a ToastView shows.
 */
package com.`milavia`.sdk.widget

internal data class ToastData constructor(
    val msg: String,
    val icon: String
)
