/*
 * Carries the authorize URL and expiry seconds delivered to Callback.onSuccess.
 */
package com.obterex.sdk.plugin.social.apple

data class AppleAuthorizeSession(
    val authorizeUrl: String,
    val expiresInSeconds: Long,
)
