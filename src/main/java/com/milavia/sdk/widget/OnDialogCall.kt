package com.`milavia`.sdk.widget

/**
 * Adds back, close and detach events to the click callback; only onDetached returns nothing.
 */
interface OnDialogCall : OnClickCall {
    /**
     * @return 是否调用了 cancel
     */
    fun onBack(): Boolean

    /**
     * @return 是否调用了 cancel
     */
    fun onClose(): Boolean

    fun onDetached()
}
