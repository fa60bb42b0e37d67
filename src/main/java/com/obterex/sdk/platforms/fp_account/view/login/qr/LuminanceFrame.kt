package com.obterex.sdk.platforms.fp_account.view.login.qr

/**
 * Row-major one-byte luminance samples, with the width and height used to index them.
 */
data class LuminanceFrame(
    val data: ByteArray,
    val width: Int,
    val height: Int
)
