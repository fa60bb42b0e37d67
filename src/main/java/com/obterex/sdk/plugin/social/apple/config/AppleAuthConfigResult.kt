/*
 * Outcome of AppleAuthConfig parsing, where a Failure also exposes an error code taken from its
 * reason.
 */
package com.obterex.sdk.plugin.social.apple.config

sealed class AppleAuthConfigResult {
    data class Success(val config: AppleAuthConfig) : AppleAuthConfigResult()

    data class Failure(val reason: AppleAuthConfigFailureReason) : AppleAuthConfigResult() {
        /**
         * Being exhaustive, this when must map every new enum value before it compiles.
         */
        val errorCode: String = when (reason) {
            AppleAuthConfigFailureReason.AUTH_SWITCH_DISABLED ->
                AppleAuthConfig.AUTH_DISABLED_ERROR
        }
    }
}
