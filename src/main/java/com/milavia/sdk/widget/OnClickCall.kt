package com.`milavia`.sdk.widget

/**
 * With a single method, a lambda can serve as the handler; it returns whether cancel was called.
 */
fun interface OnClickCall {
    /**
     * @return 是否调用了 cancel
     */
    fun clicked(isPositive: Boolean): Boolean
}
