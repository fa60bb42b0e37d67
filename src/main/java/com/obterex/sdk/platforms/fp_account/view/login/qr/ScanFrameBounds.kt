/*
 * Pixel rectangle of the square scan frame within the viewfinder, with EMPTY as all-zero bounds.
 */
package com.obterex.sdk.platforms.fp_account.view.login.qr

/**
 * 扫描框在取景视图内的位置。
 */
data class ScanFrameBounds(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
) {
    /**
     * This measures width only, which equals the height because centeredFrameBounds builds square
     * bounds.
     */
    val size: Int
        get() = right - left

    companion object {
        val EMPTY = ScanFrameBounds(left = 0, top = 0, right = 0, bottom = 0)
    }
}
