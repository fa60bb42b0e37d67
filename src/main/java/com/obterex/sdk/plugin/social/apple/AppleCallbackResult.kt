/*
 * Outcome of handling an Apple sign-in callback: success data, cancellation or failure with an
 * error code, invalid with a reason, or NotCompletion.
 */
package com.obterex.sdk.plugin.social.apple

internal sealed class AppleCallbackResult {
    data class Success(val data: AppleCallbackSuccess) : AppleCallbackResult()

    data class Cancelled(val errorCode: String) : AppleCallbackResult()

    data class Failed(val errorCode: String) : AppleCallbackResult()

    data class Invalid(val reason: AppleCallbackInvalidReason) : AppleCallbackResult()

    object NotCompletion : AppleCallbackResult()
}
