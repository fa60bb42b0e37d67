/*
 * Describes a failed authorize attempt; every field but reason is nullable, defaulting to null.
 */
package com.obterex.sdk.plugin.social.apple

data class AppleAuthorizeFailure(
    val reason: AppleAuthErrorCode = AppleAuthErrorCode.APPLE_AUTHORIZE_FAILED,
    val rawCode: Int? = null,
    val rawMessage: String? = null,
    val httpStatus: Int? = null,
)
