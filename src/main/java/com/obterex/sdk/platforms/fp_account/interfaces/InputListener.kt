/*
 * Gives one callback that carries the field kind and its text.
 */
package com.obterex.sdk.platforms.fp_account.interfaces

import com.obterex.sdk.platforms.fp_account.data.enums.InputTextType

interface InputListener {
    fun onInputText(type: InputTextType, text:String)
}
