/*
 * Turns the apple_auth_switch value of a JSON configuration into a result. The value is read with
 * a default of 0. Only the value 1 yields a Success holding a new AppleAuthConfig, and any other
 * value yields a Failure with AUTH_SWITCH_DISABLED.
 */
package com.obterex.sdk.plugin.social.apple.config

import com.`milavia`.sdk.base.utils.FunJson
import org.json.JSONObject

/**
 * Parsed Apple authorization parameters.
 */
class AppleAuthConfig private constructor() {
    /**
     * Identical for every instance, because it is always the FIXED_COMPLETION_URL constant.
     */
    val completionUrl: String = FIXED_COMPLETION_URL

    override fun toString(): String {
        return "AppleAuthConfig"
    }

    companion object {
        const val AUTH_DISABLED_ERROR: String = "APPLE_AUTH_DISABLED"
        const val AUTH_SWITCH_KEY: String = "apple_auth_switch"
        const val FIXED_COMPLETION_URL: String = "https://fpx.sdk.callback.apple"

        private const val AUTH_SWITCH_ENABLED: Int = 1

        /**
         * Parses Apple authorization parameters.
         *
         * @param config Business configuration containing the sign-in switch.
         * @return Parsed Apple authorization parameters, or an SDK-only error.
         */
        @JvmStatic
        fun parse(config: JSONObject?): AppleAuthConfigResult {
            return parseValues(
                authSwitch = FunJson.optInt(config, AUTH_SWITCH_KEY, 0),
            )
        }

        /**
         * Takes an already-read switch value, so it can be called without JSON. For example, 2
         * gives a Failure and 1 gives a Success.
         */
        internal fun parseValues(authSwitch: Int): AppleAuthConfigResult {
            if (authSwitch != AUTH_SWITCH_ENABLED) {
                return AppleAuthConfigResult.Failure(
                    reason = AppleAuthConfigFailureReason.AUTH_SWITCH_DISABLED,
                )
            }
            return AppleAuthConfigResult.Success(config = AppleAuthConfig())
        }
    }
}
