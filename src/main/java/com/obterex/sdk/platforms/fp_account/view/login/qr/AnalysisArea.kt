package com.obterex.sdk.platforms.fp_account.view.login.qr

/**
 * Square crop of a frame: the top-left corner plus the side length in pixels. EMPTY means there is
 * no usable area.
 */
data class AnalysisArea(
    val left: Int,
    val top: Int,
    val size: Int
) {
    companion object {
        val EMPTY = AnalysisArea(left = 0, top = 0, size = 0)
    }
}
