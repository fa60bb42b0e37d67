/*
 * Central table of image paths and input text sizes for the account screens. Every image constant
 * is built from PREFIX plus a file name, so all of them resolve under one asset root, and changing
 * PREFIX moves every image at once. Because these are const vals, their values are inlined where
 * they are used, so code compiled against them picks up a change only after it is recompiled. The
 * text sizes are plain ints and carry no unit here.
 */
package com.obterex.sdk.platforms.fp_account

internal object UIRes {
    private const val PREFIX = "android_asset://fpa"

    const val IMG_OBTEREX_LOGO = "$PREFIX/obterex_logo.png"
    const val IMG_PRIVACY = "$PREFIX/privacy.png"
    const val IMG_CLOCK = "$PREFIX/clock.png"
    const val IMG_ERROR_RED = "$PREFIX/error_red.png"
    /**
     * The constant name IMG_WARM and the file name warning.png differ, so search by file name when
     * renaming this asset.
     */
    const val IMG_WARM = "$PREFIX/warning.png"
    const val IMG_LOGIN = "$PREFIX/login.png"
    const val IMG_TOOLBAR_BACK = "$PREFIX/toolbar_back.png"
    const val IMG_TOOLBAR_CLOSE = "$PREFIX/toolbar_close.png"

    const val IMG_EMAIL = "$PREFIX/login_type_email.png"
    const val IMG_PHONE = "$PREFIX/login_type_phone.png"
    const val IMG_GUEST = "$PREFIX/login_type_guest.png"
    const val IMG_APPLE = "$PREFIX/login_type_apple.png"
    const val IMG_FACEBOOK = "$PREFIX/login_type_facebook.png"
    const val IMG_GOOGLE = "$PREFIX/login_type_google.png"
    const val IMG_LINE = "$PREFIX/login_type_line.png"
    const val IMG_TWITTER = "$PREFIX/login_type_twitter.png"
    const val IMG_TIKTOK = "$PREFIX/login_type_tiktok.png"
    const val IMG_DISCORD = "$PREFIX/login_type_discord.png"
    const val IMG_VK = "$PREFIX/login_type_vk.png"
    const val IMG_WECHAT = "$PREFIX/login_type_wechat.png"
    const val IMG_HUAWEI = "$PREFIX/login_type_huawei.png"
    const val IMG_QQ = "$PREFIX/login_type_qq.png"
    const val IMG_TAPTAP = "$PREFIX/login_type_taptap.png"
    const val IMG_KAKAO = "$PREFIX/login_type_kakao.png"

    const val IMG_ACCOUNT_DELETE = "$PREFIX/account_delete.png"

    /**
     * Small arrows, checkmarks and dialog backgrounds are reused across several screens, so
     * renaming one of these files affects more than one view.
     */
    const val IMG_GUEST_TIPS_DOWN = "$PREFIX/guest_tips_down.png"
    const val IMG_ARROW_RIGHT = "$PREFIX/arrow_right.png"
    const val IMG_MORE_GREY_RIGHT = "$PREFIX/more_grey_right.png"
    const val IMG_CHECK_NO = "$PREFIX/check_no.png"
    const val IMG_ARROW_UP = "$PREFIX/arrow_up.png"
    const val IMG_ARROW_DOWN = "$PREFIX/arrow_down.png"
    const val IMG_PRIVACY_POLICY = "$PREFIX/privacy_policy.png"
    const val IMG_USER_AGREEMENT = "$PREFIX/user_agreement.png"
    const val IMG_START_NEW_GAME = "$PREFIX/start_new_game.png"
    const val IMG_DLG_BG = "$PREFIX/dlg_bg.png"
    const val IMG_MSG_DLG_BG = "$PREFIX/msg_dlg_bg.png"
    const val IMG_CLOSE_BG_GREY = "$PREFIX/close_bg_grey.png"
    const val IMG_BACK = "$PREFIX/back.png"
    const val IMG_ICON_YES = "$PREFIX/icon_yes.png"

    /**
     * Icons for the scan-login details share the scan_login_ file stem: device, location, time and
     * account.
     */
    const val IMG_SCAN_LOGIN_DEVICE = "$PREFIX/scan_login_device.png"
    const val IMG_SCAN_LOGIN_LOCATION = "$PREFIX/scan_login_location.png"
    const val IMG_SCAN_LOGIN_TIME = "$PREFIX/scan_login_time.png"
    const val IMG_SCAN_LOGIN_ACCOUNT = "$PREFIX/scan_login_account.png"

    /**
     * 国服登录图片
     */
    const val IMG_LOGIN_CN = "$PREFIX/login_cn.png"

    /**
     * 重新登录
     */
    const val IMG_RESET_LOGIN = "$PREFIX/reset_login.png"

    // 账号管理相关图片
    const val IMG_ACCOUNT_MANAGER = "$PREFIX/account_manager.png"

    /**
     * 验证码输入框text size
     */
    const val TEXT_SIZE_VERIFY_CODE = 28

    /**
     * 其他输入框text size
     */
    const val TEXT_SIZE_INPUT = 28
}
