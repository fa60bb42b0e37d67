/*
 * Declares two region constants, GLOBAL then CN, in that ordinal order.
 */
package com.obterex.sdk.platforms.fp_account.data.enums

enum class Area {
    //多语言地区
    GLOBAL,

    /**
     * 简体中文地区
     */
    CN,

}
