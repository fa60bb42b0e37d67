package com.obterex.sdk.platforms.fp_account

/**
 * SOCIAL_LOGIN_SUCCESS (1) and the social token codes (-1 to -3) use their own scale, so they must
 * not be checked against SUCCESS (0).
 */
internal object ApiCode {

    /**
     * Zero is the only success value here; every other code is nonzero.
     */
    const val SUCCESS = 0

    // 未初始化
    const val E_NOT_INIT = -10000

    // 取消登录
    const val E_LOGIN_CANCEL = -1888

    // 系统异常
    const val E_SYSTEM_EXCEPTION = 10111

    // 系统错误
    const val E_SYSTEM_ERROR = 100001

    // token过期
    const val E_SESSION_INVALID = 110002

    // 账号被封禁
    const val E_ACCOUNT_BAN = 110017

    // 需要验证码
    const val E_SM_CAPTCHA = 110011

    // 账号已存在
    const val E_USER_HAS_EXIST = 110004

    // 登录令牌非法
    const val E_AUTH_FAILED = 111101

    // 取消授权
    const val E_USER_CANCEL_AUTH = 111102

    // 登录平台不支持
    const val E_LOGIN_TYPE_NOT_SUPPORT = 111103

    // 未获取授权结果
    const val E_NOT_OBTAIN_AUTH_RESULT = 111405

    // 需要强制绑定
    const val E_NEED_FORCE_BIND = 131001

    // 二维码无效
    const val E_QR_INVALID = 132001

    // 二维码过期
    const val E_QR_EXPIRED = 132002

    // 当前设备需要检测是否为child
    const val E_NEED_CHECK_IS_CHILD = 120001

    // 家长走验证流程
    const val E_PARENT_VERIFICATION_PENDING = 120002

    // sdk 登录结果码 1
    const val SOCIAL_LOGIN_SUCCESS = 1

    // 社媒sdk 第三方token-解析异常
    const val E_SOCIAL_TOKEN_DATA_PARSE = -1

    // 社媒sdk 第三方token-session过期
    const val E_SOCIAL_TOKEN_NO_SESSION = -2

    // 社媒sdk 第三方token-授权认证失败
    const val E_SOCIAL_TOKEN_AUTH_FAILED = -3
}
