package com.obterex.sdk.platforms.fp_account

/**
 * 储存用于区分结果的 Code 常量(非网络异常)
 */
object FPXCode {

    /**
     * 成功
     * 自定义错误码
     */
    const val SUCCESS = 1

    /**
     * 失败
     * 自定义错误码
     */
    const val FAIL = -1

    /**
     * 账号停封
     * 自定义错误码
     */
    const val E_ACCOUNT_BAN = 110018

    /**
     * 账号服务暂停
     * 自定义错误码
     */
    const val E_ACCOUNT_SERVICE_STOPPED = 130001

    /**
     * 邮箱被注册
     */
    const val E_USER_HAS_EXIST = 110004
}
