/*
 * Supplies storage key names that switch between a production and a sandbox spelling. Every key is
 * a computed property, so FPA.fpInfo is read on each access and the name follows the current
 * sandbox flag, not the one at class load. When fpInfo is null or isSandbox is not true, the
 * second string is returned, so data falls back to the production keys. A caller that keeps a key
 * string in a variable keeps the old choice after the flag changes.
 */
package com.obterex.sdk.platforms.fp_account

/**
 * sandbox环境下存储的内容是隔离的. 尤其是 user_agreement / privacy_agreement
 */
internal object SPKey {
    /**
     * 存储全部配置项
     */
    val CONFIG get() = if (FPA.fpInfo?.isSandbox == true) "FP_SDK_CONFIG_SANDBOX" else "FP_SDK_CONFIG"

    /**
     * 存储配置更新时间戳
     */
    val CONFIG_REFRESH_TIME
        get() = if (FPA.fpInfo?.isSandbox == true) "CONFIG_REFRESH_TIME_SANDBOX" else "CONFIG_REFRESH_TIME"

    /**
     * 最后一次刷新配置的语种
     */
    val CONFIG_REFRESH_LANG
        get() =
            if (FPA.fpInfo?.isSandbox == true) "CONFIG_REFRESH_LANG_SANDBOX" else "CONFIG_REFRESH_LANG"

    /**
     * 按IP的csc查询的国家
     */
    val CSC_COUNTRY
        get() =
            if (FPA.fpInfo?.isSandbox == true) "FP_SDK_CSC_SANDBOX" else "FP_SDK_CSC"

    /**
     * 最后一次登录类型
     */
    val LAST_LOGIN_TYPE
        get() =
            if (FPA.fpInfo?.isSandbox == true) "SP_LOGIN_TYPE_LAST_SANDBOX" else "SP_LOGIN_TYPE_LAST"

    /**
     * 最后一次登录用户信息
     */
    val LAST_LOGIN
        get() =
            if (FPA.fpInfo?.isSandbox == true) "FP_SDK__ACCOUNT_LOGIN_CURRENT_SANDBOX" else "FP_SDK__ACCOUNT_LOGIN_CURRENT"

    /**
     * 当前设备登录过的账户列表
     */
    val LOGIN_HISTORY
        get() =
            if (FPA.fpInfo?.isSandbox == true) "FP_SDK__ACCOUNT_LOGIN_HISTORY_SANDBOX" else "FP_SDK__ACCOUNT_LOGIN_HISTORY"

    /**
     * 游客默认是否成年
     */
    val DEFAULT_IS_ADULT
        get() =
            if (FPA.fpInfo?.isSandbox == true) "CONFIG_DEF_ADULT" else "CONFIG_DEF_ADULT_SANDBOX"

    /**
     * 是否显示游客登录
     */
    val SHOW_GUEST_LOGIN
        get() =
            if (FPA.fpInfo?.isSandbox == true) "SHOW_GUEST_LOGIN" else "SHOW_GUEST_LOGIN_SANDBOX"

    /**
     * Sandbox and production agreement records live under different names. For example, with
     * isSandbox true, acceptance is read from "user_agreement_sandbox" and "user_agreement" is
     * left untouched.
     */
    val USER_AGREEMENT
        get() =
            if (FPA.fpInfo?.isSandbox == true) "user_agreement_sandbox" else "user_agreement"

    /**
     * Split the same way as USER_AGREEMENT, so privacy consent given in sandbox is stored apart
     * from production consent.
     */
    val PRIVACY_AGREEMENT
        get() =
            if (FPA.fpInfo?.isSandbox == true) "privacy_agreement_sandbox" else "privacy_agreement"

}
