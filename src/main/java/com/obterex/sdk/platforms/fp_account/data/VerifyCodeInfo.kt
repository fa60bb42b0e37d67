/*
 * Holds the input for a verification code sent by phone or email.
 */
package com.obterex.sdk.platforms.fp_account.data

import com.obterex.sdk.platforms.fp_account.data.enums.LoginType

data class VerifyCodeInfo(
    val type: LoginType,
    val code: String? = null,
    val mobile: String? = null,
    val csc: String? = null,
    val email: String? = null,
) {
    /**
     * Phone uses mobile and every other type uses email; a null value becomes an empty string.
     */
    val content: String = if (type == LoginType.Phone) mobile ?: "" else email ?: ""
}
