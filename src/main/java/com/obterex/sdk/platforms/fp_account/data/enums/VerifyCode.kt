/*
 * Maps the verification purposes Login, Bind and ChangeBind to the integer codes 1, 2 and 3.
 */
package com.obterex.sdk.platforms.fp_account.data.enums

enum class VerifyCode(val code: Int){
    Login(1),
    Bind(2),
    ChangeBind(3)
}
