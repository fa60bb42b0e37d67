package com.obrevo.solid.callback

/**
 * Shows a toast the plugin asks for.
 */
interface WLCGToastCallback {
    fun showToast(message: String?)
}
