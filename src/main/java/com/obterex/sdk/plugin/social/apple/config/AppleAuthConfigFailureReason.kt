/*
 * Reasons AppleAuthConfig.parseValues can return a Failure.
 */
package com.obterex.sdk.plugin.social.apple.config

enum class AppleAuthConfigFailureReason {
    AUTH_SWITCH_DISABLED,
}
