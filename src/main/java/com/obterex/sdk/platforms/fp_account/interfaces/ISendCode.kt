/*
 * Adds two events without arguments to the text-input callback: sending a code and finishing code
 * entry.
 */
package com.obterex.sdk.platforms.fp_account.interfaces

interface ISendCode: InputListener {
    fun onSendCode()
    fun onInputCodeComplete()
}
