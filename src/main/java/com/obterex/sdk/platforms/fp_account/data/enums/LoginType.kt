/*
 * Lists the login methods. Each has a numeric code, an asset icon path, a private title, a helper
 * class name and a lowercase socialName key. fromCode and fromName scan the constants in
 * declaration order and fall back to Empty, so they never return null. Codes are unique across the
 * constants, and so are socialNames, so each lookup matches at most one constant. Extension
 * members sort the social types from the rest and give the display text.
 */
package com.obterex.sdk.platforms.fp_account.data.enums

import com.`milavia`.sdk.base.utils.resString

/**
 * 登录类型枚举
 */

enum class LoginType(
    /** 类型码 */
    val code: Int,
    /** 图标 */
    val icon: String,
    private val title: String,
    val implClass: String,
    val socialName: String,
) {
    /**
     * Both lookups fall back to this constant. fromName("unknown") also maps back to Empty through
     * its socialName.
     */
    Empty(0, "", "", "", "unknown"),

    /**
     * Phone, Email, Guest and Quick have an empty implClass, like Empty. These are the same
     * constants that isSocialType reports as false.
     */
    Phone(101, "android_asset://fpa/login_type_phone.png", "Mobile", "", "mobile"),
    Email(102, "android_asset://fpa/login_type_email.png", "Email", "", "email"),

    Google(13, "android_asset://fpa/login_type_google.png", "Google", "GoogleHelper", "google"),
    Apple(15, "android_asset://fpa/login_type_apple.png", "Apple", "AppleHelper", "apple"),
    Facebook(10, "android_asset://fpa/login_type_facebook.png", "Facebook", "FacebookHelper", "facebook"),
    Twitter(16, "android_asset://fpa/login_type_twitter.png", "Twitter", "TwitterHelper", "twitter"),
    Line(18, "android_asset://fpa/login_type_line.png", "Line", "LineHelper", "line"),
    HuaWei(19, "android_asset://fpa/login_type_huawei.png", "Huawei", "HuaWeiHelper", "huawei"),

    Guest(10087, "android_asset://fpa/login_type_guest.png", "Guest", "", "guest"),
    /**
     * Quick has an empty icon string, like Empty.
     */
    Quick(10086, "", "Quick", "", "quick"),

    QQ(20, "android_asset://fpa/login_type_qq.png", "QQ", "QQHelper", "qq"),
    WeChat(11, "android_asset://fpa/login_type_wechat.png", "WeChat", "WXHelper", "wechat"),
    VK(12, "android_asset://fpa/login_type_vk.png", "VK", "VKHelper", "vk"),
    Discord(21, "android_asset://fpa/login_type_discord.png", "Discord", "DiscordHelper", "discord"),
    TikTok(22, "android_asset://fpa/login_type_tiktok.png", "TikTok", "TikTokHelper", "tiktok"),
    TapTap(23, "android_asset://fpa/login_type_taptap.png", "TapTap", "TapTapHelper", "taptap"),
    Kakao(30, "android_asset://fpa/login_type_kakao.png", "Kakao", "KakaoHelper", "kakao"),
    /**
     * DouYinMini reuses the tiktok icon asset. Its socialName is douyin_mini.
     */
    DouYinMini(26, "android_asset://fpa/login_type_tiktok.png", "抖音", "DouYinHelper", "douyin_mini");


    companion object {
        /**
         * 通过code找到对应的类型
         * @param code 类型码
         * @return LoginType
         */
        @JvmStatic
        fun fromCode(code: Int): LoginType {
            // This is a linear scan. For example, fromCode(11) gives WeChat, and fromCode(14)
            // gives Empty because no constant has 14.
            return values().firstOrNull { it.code == code } ?: Empty
        }

        /**
         * 通过name找到对应的类型
         * @param socialName 类型名称
         * @return LoginType
         */
        @JvmStatic
        fun fromName(socialName: String?): LoginType {
            // The match ignores case, so "MOBILE" gives Phone. A null or unknown name gives Empty.
            return values().firstOrNull { it.socialName.equals(socialName, ignoreCase = true) } ?: Empty
        }

        /**
         * 判断是否是第三方登录
         * @return Boolean
         * @receiver LoginType
         */
        @JvmStatic
        val LoginType.isSocialType: Boolean
            get() = when (this) {
                // Any constant not listed here counts as social, including constants added later.
                Phone, Email, Guest, Quick, Empty -> false
                else -> true
            }

        /**
         * 获取显示名称
         * @param name 名称
         * @return showName
         * @receiver LoginType
         */
        internal fun LoginType.showName(name: String): String {
            if (this == Guest) {
                // Guest ignores the name passed in and returns the text for the fpa__guest key.
                return "fpa__guest".resString()
            }
            return name
        }

        /**
         * 获取类型标题
         */
        internal fun LoginType.title(): String {
            // Only Phone, Email and WeChat get resString text. Every other constant returns its
            // private title, so Line gives "Line".
            return when (this) {
                Phone -> "fpa__login_type__phone".resString()
                Email -> "fpa__login_type__email".resString()
                WeChat -> "fpa__login_type__wechat".resString()
                else -> title
            }
        }
    }
}
