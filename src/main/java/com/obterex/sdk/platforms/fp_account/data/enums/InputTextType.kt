/*
 * Names the kind of input field whose text InputListener reports.
 */
package com.obterex.sdk.platforms.fp_account.data.enums

enum class InputTextType{
    Phone,
    Email,
    Code
}
