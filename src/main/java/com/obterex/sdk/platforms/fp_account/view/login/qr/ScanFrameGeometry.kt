/*
 * Computes the square scan frame. calculateInitialFrameSize picks the side length, and
 * centeredFrameBounds centres that side inside the container.
 */
package com.obterex.sdk.platforms.fp_account.view.login.qr

import kotlin.math.roundToInt

/**
 * 按可用区域短边乘以比例计算扫描框边长，不超过 maxFrameSize，至少为 1；尺寸无效时返回 0。
 */
internal fun calculateInitialFrameSize(
    availableWidth: Int,
    availableHeight: Int,
    maxFrameSize: Int,
    frameRatio: Float = 0.625f
): Int {
    if (availableWidth <= 0 || availableHeight <= 0 || maxFrameSize <= 0) return 0
    val shortestEdge = minOf(availableWidth, availableHeight)
    // For example, a 1080x1920 area with a max of 800 gives round(1080 × 0.625) = 675, which is
    // under the cap, so the side is 675.
    return (shortestEdge * frameRatio).roundToInt().coerceAtMost(maxFrameSize).coerceAtLeast(1)
}

internal fun centeredFrameBounds(
    containerWidth: Int,
    containerHeight: Int,
    frameSize: Int
): ScanFrameBounds {
    if (frameSize <= 0) return ScanFrameBounds.EMPTY
    // Integer division drops the odd pixel, so a 1081-wide container with frame 675 gives left
    // 203.
    val left = (containerWidth - frameSize) / 2
    val top = (containerHeight - frameSize) / 2
    return ScanFrameBounds(
        left = left,
        top = top,
        right = left + frameSize,
        bottom = top + frameSize
    )
}
