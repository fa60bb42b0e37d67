package com.obterex.sdk.plugin.social.apple.web

import com.obterex.sdk.plugin.social.apple.AppleAuthErrorCode
import com.obterex.sdk.plugin.social.apple.AppleCallbackResult

/**
 * Callback contract for [AppleAuthView]. The view tears itself down before dispatching
 * a terminal event to this listener.
 */
internal interface AppleAuthViewListener {
    fun onCompletion(result: AppleCallbackResult)
    fun onUserCancelled()
    /**
     * httpStatus defaults to null. None of the failures raised in these files set it.
     */
    fun onFailure(code: AppleAuthErrorCode, httpStatus: Int? = null)
    fun onInterrupted()
}
