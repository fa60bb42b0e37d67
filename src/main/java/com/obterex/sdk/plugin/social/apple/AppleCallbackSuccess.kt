/*
 * Ticket and profile fields carried by a successful Apple callback result.
 */
package com.obterex.sdk.plugin.social.apple

internal data class AppleCallbackSuccess(
    val socialTicket: String,
    val socialId: String,
    val socialName: String,
    val socialEmail: String,
    val socialAvatar: String,
)
