/*
 * String constants, and one int, that name the SDK's configuration files, the JSON-style keys and
 * values read from module configuration, and for each wrapper module its name (W_NAME or
 * WRAPPER_NAME), its function names (F_ or FUNC_) and its argument keys (K_ or KEY_). Nothing here
 * runs logic; every member is static and final, and every nested group has a private constructor
 * or only static members. Each lowercase nested class is marked @Deprecated and has a C-prefixed
 * counterpart whose strings include all of its values, so both groups resolve to identical text.
 * Because these are compile-time constants, Java copies their values into calling code, so
 * changing one means recompiling every caller.
 */
package com.obterex.sdk.fpx.core.wrapper;

import android.Manifest;

/**
 * Top-level members hold file names and module-config keys. The nested classes split the remaining
 * strings per wrapper module so that function and key names with the same text, such as "open" or
 * "track", stay apart by group.
 */
public class WrapperConstant {

    /**
     * The private constructor stops anyone from creating an instance, so the class can only be
     * used through its static members.
     */
    private WrapperConstant() {

    }

    /* FPX CONSTANT START */
    public static final String FPX_VERSION = "fpx_version";

    /**
     * Two separate file names: CONFIG_FPX for the core config and CONFIG_WRAPPER for the
     * per-module config. Both carry a .json suffix, and callers that open files by these names
     * depend on the exact spelling.
     */
    public static final String CONFIG_FPX = "fpx_config.json";
    public static final String CONFIG_WRAPPER = "fpx_module_config.json";
    /**
     * Unlike the file names above it, this value is a camelCase key rather than a file name.
     */
    public static final String CONFIG_UPDATE = "configUpdate";
    /* FPX CONSTANT END */

    /* WRAPPER CONSTANT START*/
    // config wrapper CLASS_NAME refer the wrapper who is implement fpx or plugin.
    public static final String CLASS_NAME = "module_class_name";
    /**
     * MODULE_NAME and CLASS_NAME are separate keys, so one config entry can carry both a readable
     * name and a class-name string.
     */
    public static final String MODULE_NAME = "module_name";
    // config plugin wrapper PLUGIN_CLASS_NAME refer the wrapper who is implement plugin only.
    public static final String PLUGIN_CLASS_NAME = "plugin_class_name";
    /**
     * AD_MAPPING, EXTR, SDK_LIST, SDK_ID and SDK_TYPE are keys only. The values found under them
     * come from configuration, not from this class.
     */
    public static final String AD_MAPPING = "ad_mapping";
    public static final String EXTR = "extr";
    public static final String SDK_LIST = "sdk_list";
    public static final String SDK_ID = "sdk_id";
    public static final String SDK_TYPE = "sdk_type";
    /**
     * The two restricted SDK types are String values, while the login-plus-pay type at
     * SDK_TYPE_LOGIN_PAY is the int 0. Code comparing an sdk_type value must therefore handle both
     * types. For example, a String equals check against "ChannelUseTypeOnlyPay" can never match 0.
     */
    public static final String SDK_TYPE_ONLY_LOGIN = "ChannelUseTypeOnlyLogin";
    public static final String SDK_TYPE_ONLY_PAY = "ChannelUseTypeOnlyPay";
    public static final int SDK_TYPE_LOGIN_PAY = 0;
    /**
     * This key carries an "fpx_" prefix that the other wrapper keys here lack, so it must be
     * written with the prefix wherever it is looked up.
     */
    public static final String SKIP_SHOW_PRIVACY = "fpx_skipShowPrivacy";
    /* WRAPPER CONSTANT END*/

    /* CALLBACK WRAPPER START */
    @Deprecated
    public static final class callback {
        /**
         * The code/msg/data keys are identical to those in CCallback. A callback payload built
         * with either group is read back the same way.
         */
        public static final String FPX_CALLBACK_CODE = "code";
        public static final String FPX_CALLBACK_MSG = "msg";
        public static final String FPX_CALLBACK_DATA = "data";
    }
    /* CALLBACK WRAPPER END */

    /* COMMON WRAPPER START */
    @Deprecated
    public static final class common {
        /**
         * The deprecated module-name constants from here down match the W_NAME of their C-prefixed
         * counterparts, such as "common" in CCommon.W_NAME.
         */
        public static final String WRAPPER_NAME = "common";
    }
    /* COMMON WRAPPER END */


    @Deprecated
    public static final class crash {
        public static final String WRAPPER_NAME = "crash";
    }

    @Deprecated
    public static final class cms {
        public static final String WRAPPER_NAME = "cms";
    }

    @Deprecated
    public static final class push {
        public static final String WRAPPER_NAME = "push";
    }

    @Deprecated
    public static final class webview {
        public static final String WRAPPER_NAME = "webview";
        /**
         * "show" and "close" also appear under other modules, so the module name is what tells
         * these function names apart.
         */
        public static final String FUNC_SHOW = "show";
        public static final String FUNC_CLOSE = "close";
    }
    @Deprecated
    public static final class stats {
        /**
         * The module name is "tracking", not "stats". Any lookup by module name has to use this
         * value, not the class name.
         */
        public static final String WRAPPER_NAME = "tracking";
        /**
         * A class name held as a string is not checked by the compiler. Moving or renaming that
         * class leaves this value, and CStats.W_CLASS, stale without any build error.
         */
        public static final String WRAPPER_CLASS = "com.obterex.sdk.fpx.core.wrapper.stats.StatsWrapper";
        public static final String KEY_EVENT = "event";
        public static final String FUNC_TRACK = "track";
        public static final String FUNC_TRACK_CUSTOM = "trackCustom";
        public static final String FUNC_TRACK_OVERRIDE_PROPERTIES = "overrideProperties";
    }
    @Deprecated
    public static final class tools {
        public static final String WRAPPER_NAME = "tools";
        public static final String WRAPPER_CLASS = "com.obterex.sdk.fpx.tools.ToolsWrapper";
    }
    @Deprecated
    public static final class userverify {
        public static final String WRAPPER_NAME = "userverify";
        public static final String FUNC_INIT = "init";
    }

    @Deprecated
    public static final class Share {
        /**
         * The deprecated Share group keeps the module name "share", which matches CShare. CSocial
         * uses "social" but reuses the same "share" and "getAvailableChannels" function names.
         */
        public static final String WRAPPER_NAME = "share";
        public static final String FUNC_SHARE = "share";
        public static final String FUNC_GET_AVAILABLE_CHANNELS = "getAvailableChannels";
    }

    @Deprecated
    public static final class privacy {
        public static final String WRAPPER_NAME = "privacy";
        public static final String FUNC_OPEN = "open";
    }
    @Deprecated
    public static final class notice {
        public static final String WRAPPER_NAME = "notice";
        public static final String FUNC_OPEN = "open";
        public static final String FUNC_CLOSE = "close";
        /**
         * The constant name has a lowercase i, but its value "isNewData" is the same as
         * CNotice.F_IS_NEW_DATA.
         */
        public static final String FUNC_iS_NEW_DATA = "isNewData";
    }
    @Deprecated
    public static final class permission {
        public static final String WRAPPER_NAME = "permission";
        public static final String WRAPPER_CLASS = "com.obterex.sdk.fpx.permission.PermissionWrapper";
        public static final String FUNC_REQUEST = "requestPermission";
        public static final String KEY_PERMISSION = "permission";
        /**
         * KEY_PERMISSION and the keys after it name the fields of one permission request: the
         * permission string, its name, a display name, a description, and a force flag.
         */
        public static final String KEY_PERMISSION_NAME = "permission_name";
        public static final String KEY_PERMISSION_SHOW_NAME = "permission_show_name";
        public static final String KEY_PERMISSION_DESC = "permission_desc";
        public static final String KEY_PERMISSION_FORCE = "permission_force";
        /**
         * These resolve to the standard Android permission strings from Manifest.permission, not
         * to keys of this SDK. They are the same values as the PERMISSION_ constants in
         * CPermission.
         */
        public static final String PERMISSION_READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
        public static final String PERMISSION_WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        public static final String PERMISSION_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
        public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    }
        @Deprecated
    public static final class advert {
        public static final String WRAPPER_NAME = "advert";
        public static final String FUNC_TRACK = "track";
        public static final String KEY_EVENT_ID = "event_id";
        /**
         * Advert keys mix snake_case ("game_order_id", "role_id") and camelCase ("productId"). The
         * platform group uses "roleId" for the role, so a map built with one group's role key is
         * not found through the other's.
         */
        public static final String KEY_GAME_ORDER_ID = "game_order_id";
        public static final String KEY_PRODUCT_ID = "productId";
        public static final String KEY_PRODUCT_NAME = "productName";
        public static final String KEY_CURRENCY = "currency";
        public static final String KEY_PRICE = "price";
        public static final String KEY_ROLE_ID = "role_id";
        public static final String KEY_ROLE_NAME = "role_name";
        /**
         * "game_server_mix" is a separate key from the platform group's "serverId" and
         * "serverName". Nothing here maps one to the other.
         */
        public static final String KEY_GAME_SERVER_MIX = "game_server_mix";
        public static final String KEY_ROLE_LEVEL = "role_level";
        public static final String KEY_ROLE_VIP_LEVEL_UP = "role_vip_level_up";
    }


    @Deprecated
    public static final class platform {
        public static final String WRAPPER_NAME = "platform";
        public static final String FUNC_INIT = "init";
        public static final String FUNC_LOGIN = "login";
        public static final String FUNC_BIND = "bind";
        public static final String FUNC_UNBIND = "unbind";
        public static final String FUNC_ACCOUNT_UPGRADE = "upgrade";
        public static final String FUNC_LOGOUT = "logout";
        public static final String FUNC_HAS_LOGOUT = "hasLogout";
        public static final String FUNC_ENTER_GAME = "enterGame";
        public static final String FUNC_CREATE_ROLE = "createRole";
        public static final String FUNC_LEVEL_UP = "levelUp";
        /**
         * The function-name constant says product list, but the value sent is "getProductsInfo".
         * CPlatform.F_GET_PRODUCT_LIST has the same value.
         */
        public static final String FUNC_GET_PRODUCT_LIST = "getProductsInfo";
        public static final String FUNC_PAY = "pay";
        public static final String FUNC_HAS_FORUM = "hasForum";
        public static final String FUNC_OPEN_FORUM = "openForum";
        public static final String FUNC_HAS_USER_CENTER = "hasUserCenter";
        public static final String FUNC_OPEN_USER_CENTER = "openUserCenter";
        public static final String FUNC_EXIT = "exit";
        public static final String FUNC_USER_VERIFY = "userVerify";
        public static final String FUNC_QRCODE_LOGIN = "qrcodeLogin";
        public static final String FUNC_OPEN_LOGIN_PAGE = "openLoginPage";
        public static final String FUNC_GET_ACCOUNT_INFO = "getAccountInfo";

        public static final String KEY_AID = "aid";
        public static final String KEY_FP_ID = "fpId";
        public static final String KEY_PRODUCT_ID = "productId";
        public static final String KEY_PRODUCT_NAME = "productName";
        public static final String KEY_PRODUCT_DESC = "productDesc";
        public static final String KEY_PRICE = "price";
        public static final String KEY_ROLE_CREATE_TIME = "roleCreateTime";
        public static final String KEY_ROLE_ID = "roleId";
        public static final String KEY_ROLE_NAME = "roleName";
        /**
         * The role level key is plain "level", not "roleLevel", even though the neighbouring role
         * keys carry a "role" prefix.
         */
        public static final String KEY_ROLE_LEVEL = "level";
        public static final String KEY_VIP_LEVEL = "vipLevel";
        public static final String KEY_SERVER_ID = "serverId";
        public static final String KEY_SERVER_NAME = "serverName";
        /**
         * The value must be used exactly as written. CPlatform.K_GAME_SESSION_ID holds the same
         * text, so both groups stay interchangeable.
         */
        public static final String KEY_GAME_SESSION_ID = "gameSesvipLevelsionId";
        public static final String KEY_ORDER_TITLE = "orderTitle";
        public static final String KEY_PAY_EXTRA = "payExtra";
        public static final String KEY_POINT_NAME = "pointName";
        public static final String KEY_POINT_RATE = "pointRate";
        /**
         * The pay-callback constant maps to the key "callbackUrl". Its value is expected to be a
         * URL string under that key.
         */
        public static final String KEY_PAY_CALLBACK = "callbackUrl";
    }

    /**
     * CAdvert holds every string of the deprecated advert group under shorter W_/F_/K_ names. It
     * adds conversion data, invite, ad-config and rewarded-video function names, plus a
     * pay-channel key.
     */
    public static final class CAdvert {
        public static final String W_NAME = "advert";
        public static final String F_TRACK = "track";
        public static final String F_GET_CONVERSION_DATA = "getConversionData";
        public static final String F_GET_INVITE_DATA = "getInviteData";
        public static final String F_CREATE_INVITE_LINK = "createInviteLink";
        public static final String F_SET_AD_CONFIG = "setAdConfig";

        /**
         * Load and show are separate function names, so a caller can prepare a rewarded video
         * before showing it.
         */
        public static final String F_LOAD_REWARD_VIDEO_AD = "loadRewardVideoAd";
        public static final String F_SHOW_REWARD_VIDEO_AD = "showRewardVideoAd";

        /**
         * "payChannel" is the only CAdvert key with no counterpart in the deprecated advert group.
         */
        public static final String K_PAY_CHANNEL = "payChannel";
        public static final String K_EVENT_ID = "event_id";
        public static final String K_GAME_ORDER_ID = "game_order_id";
        public static final String K_PRODUCT_ID = "productId";
        public static final String K_PRODUCT_NAME = "productName";
        public static final String K_CURRENCY = "currency";
        public static final String K_PRICE = "price";

        public static final String K_ROLE_ID = "role_id";
        public static final String K_ROLE_NAME = "role_name";
        public static final String K_GAME_SERVER_MIX = "game_server_mix";
        public static final String K_ROLE_LEVEL = "role_level";
        public static final String K_ROLE_VIP_LEVEL_UP = "role_vip_level_up";

        private CAdvert() {
        }
    }

    public static final class CCommon {
        public static final String W_NAME = "common";
        /**
         * CCommon's "login" has the same text as CPlatform.F_LOGIN. Only the module name chosen
         * alongside it tells the two calls apart.
         */
        public static final String F_LOGIN = "login";
        public static final String F_RECORD_GAME_EVENT = "recordGameEvent";
        public static final String F_SHOW_ACHIEVEMENTS = "showAchievements";
        public static final String F_REPORT_ACHIEVEMENT = "reportAchievement";
        public static final String F_REQUEST_EVENTS_UPLOAD = "requestEventsUpload";
        public static final String F_GET_HELP_CENTER_UNREAD = "getHelpCenterUnread";
        public static final String F_OPEN_HELP_CENTER = "openHelpCenter";
        public static final String F_HAS_HELP_CENTER = "hasHelpCenter";

        /**
         * This key, "callbackWrapper", is the only one in CCommon that is not a function name.
         */
        public static final String K_CALLBACK_WRAPPER = "callbackWrapper";

        private CCommon() {
        }
    }

    public static final class CCallback {
        /**
         * The same three result keys as the deprecated callback group. Any caller switching
         * between the two groups sees no change in output.
         */
        public static final String CALLBACK_CODE = "code";
        public static final String CALLBACK_MSG = "msg";
        public static final String CALLBACK_DATA = "data";

        private CCallback() {
        }
    }

    public static final class CCrash {
        /**
         * CCrash, CCms and CPush carry only a module name, with no function or key constants.
         */
        public static final String W_NAME = "crash";

        private CCrash() {
        }
    }

    public static final class CCms {
        public static final String W_NAME = "cms";

        private CCms() {
        }
    }


    public static final class CPush {
        public static final String W_NAME = "push";

        private CPush() {
        }
    }

    public static final class CWebView {
        public static final String W_NAME = "webview";

        /**
         * "show" and "close" have the same values as the deprecated webview group.
         */
        public static final String F_SHOW = "show";
        public static final String F_CLOSE = "close";

        private CWebView() {
        }
    }

    public static final class CNotice {
        public static final String W_NAME = "notice";

        public static final String F_OPEN = "open";
        public static final String F_CLOSE = "close";
        public static final String F_IS_NEW_DATA = "isNewData";

        private CNotice() {
        }
    }

    public static final class CPrivacy {
        public static final String W_NAME = "privacy";

        public static final String F_OPEN = "open";
        /**
         * "privacyStatus" and "showPrivacyUI" extend the deprecated privacy group, which had only
         * "open".
         */
        public static final String F_PRIVACY_STATUS = "privacyStatus";
        public static final String F_GAME_SHOW_UI = "showPrivacyUI";

        private CPrivacy() {
        }
    }

    /**
     * CSocial is registered under "social", apart from CShare's "share", yet it repeats "share"
     * and "getAvailableChannels" alongside group, bot, invite-link, friends-list and open-app
     * function names.
     */
    public static final class CSocial {
        public static final String W_NAME = "social";

        public static final String F_GET_AVAILABLE_CHANNELS = "getAvailableChannels";
        public static final String F_SHARE = "share";
        public static final String F_OPEN_APP = "openApp";
        public static final String F_GET_SUPPORT_SHARE_PLATFORMS = "getSupportedSharingPlatforms";


        public static final String F_CREATE_GROUP = "createGroup";
        public static final String F_ADD_BOT = "addBot";
        public static final String F_GET_GROUP_LIST = "getGroupList";
        public static final String F_GET_INVITE_LINK = "getInviteLink";

        /**
         * The two friends-list function names differ only in their "explicit" and "silent"
         * prefixes, so each value must be matched in full.
         */
        public static final String F_EXPLICIT_GET_FRIENDS_LIST = "explicitGetFriendsList";
        public static final String F_SILENT_GET_FRIENDS_LIST = "silentGetFriendsList";

        private CSocial() {
        }
    }


    public static final class CShare {
        /**
         * CShare keeps exactly the two function names of the deprecated Share group under the same
         * module name.
         */
        public static final String W_NAME = "share";

        public static final String F_GET_AVAILABLE_CHANNELS = "getAvailableChannels";
        public static final String F_SHARE = "share";

        private CShare() {
        }
    }

    public static final class CTools {
        public static final String W_NAME = "tools";
        /**
         * The same class-name string as the deprecated tools group. It is likewise not checked by
         * the compiler.
         */
        public static final String W_CLASS = "com.obterex.sdk.fpx.tools.ToolsWrapper";

        private CTools() {
        }
    }

    public static final class CStats {
        public static final String W_NAME = "tracking";
        public static final String W_CLASS = "com.obterex.sdk.fpx.core.wrapper.stats.StatsWrapper";

        /**
         * "event" is the single argument key for the stats functions below.
         */
        public static final String K_EVENT = "event";

        public static final String F_TRACK = "track";
        public static final String F_TRACK_CUSTOM = "trackCustom";
        /**
         * The constant is named for tracking, but its value "overrideProperties" has no "track" in
         * it.
         */
        public static final String F_TRACK_OVERRIDE_PROPERTIES = "overrideProperties";

        private CStats() {
        }
    }

    public static final class CUserVerify {
        /**
         * The module name "userverify" is all lowercase, while CPlatform.F_USER_VERIFY uses the
         * camelCase "userVerify". These are distinct strings and are not interchangeable.
         */
        public static final String W_NAME = "userverify";

        public static final String F_INIT = "init";

        private CUserVerify() {
        }
    }

    public static final class CPermission {
        public static final String W_NAME = "permission";
        public static final String W_CLASS = "com.obterex.sdk.fpx.permission.PermissionWrapper";

        public static final String F_REQUEST = "requestPermission";
        /**
         * "requestPermission" and "requestPermissions" differ only by a trailing s. Choosing the
         * wrong constant sends the other function name.
         */
        public static final String F_REQUESTS = "requestPermissions";

        public static final String F_CHECK = "checkPermissions";

        public static final String PERMISSION_READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
        public static final String PERMISSION_WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        public static final String PERMISSION_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
        public static final String PERMISSION_RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;

        /**
         * "alert" is a separate key from the per-permission keys below. The title, content, go and
         * cancel keys that follow are text fields, also separate from those per-permission keys.
         */
        public static final String K_ALERT = "alert";

        public static final String K_PERMISSION = "permission";
        public static final String K_PERMISSION_NAME = "permission_name";
        public static final String K_PERMISSION_SHOW_NAME = "permission_show_name";
        public static final String K_PERMISSION_DESC = "permission_desc";
        public static final String K_PERMISSION_FORCE = "permission_force";

        public static final String K_TITLE = "title";
        public static final String K_CONTENT = "content";
        public static final String K_GO = "go";
        public static final String K_CANCEL = "cancel";

        private CPermission() {
        }
    }

    public static final class CPlatform {
        public static final String W_NAME = "platform";
        /**
         * Every K_ value in CPlatform equals the matching KEY_ value in the deprecated platform
         * group, so payloads built with either group use identical keys.
         */
        public static final String K_AID = "aid";
        public static final String K_FP_ID = "fpId";
        public static final String K_PRODUCT_ID = "productId";
        public static final String K_PRODUCT_NAME = "productName";
        public static final String K_PRODUCT_DESC = "productDesc";
        public static final String K_PRICE = "price";
        public static final String K_ROLE_CREATE_TIME = "roleCreateTime";
        public static final String K_ROLE_ID = "roleId";
        public static final String K_ROLE_NAME = "roleName";
        public static final String K_ROLE_LEVEL = "level";
        public static final String K_VIP_LEVEL = "vipLevel";
        public static final String K_SERVER_ID = "serverId";
        public static final String K_SERVER_NAME = "serverName";
        public static final String K_GAME_SESSION_ID = "gameSesvipLevelsionId";
        public static final String K_ORDER_TITLE = "orderTitle";
        public static final String K_PAY_EXTRA = "payExtra";
        public static final String K_POINT_NAME = "pointName";
        public static final String K_POINT_RATE = "pointRate";
        public static final String K_PAY_CALLBACK = "callbackUrl";

        /**
         * This function name has no counterpart in the deprecated platform group, nor do the PC
         * check, pay-environment and product-refresh names further down.
         */
        public static final String F_FUNTAP_CHECK_USER = "funtapCheckUser";
        public static final String F_INIT = "init";
        public static final String F_IS_GOOGLE_PC = "isGooglePC";
        public static final String F_HAS_FORUM = "hasForum";
        public static final String F_OPEN_FORUM = "openForum";


        public static final String F_PAY_ENV_READY = "payEnvReady";
        public static final String F_PAY = "pay";
        /**
         * "refreshProductList" and "getProductsInfo" are separate function names. The first is new
         * in CPlatform, and the second matches the deprecated FUNC_GET_PRODUCT_LIST.
         */
        public static final String F_REFRESH_PRODUCT_LIST = "refreshProductList";
        public static final String F_GET_PRODUCT_LIST = "getProductsInfo";

        public static final String F_LOGIN = "login";
        public static final String F_QRCODE_LOGIN = "qrcodeLogin";
        public static final String F_OPEN_LOGIN_PAGE = "openLoginPage";
        public static final String F_GET_ACCOUNT_INFO = "getAccountInfo";

        public static final String F_HAS_LOGOUT = "hasLogout";
        public static final String F_LOGOUT = "logout";

        public static final String F_HAS_USER_CENTER = "hasUserCenter";
        public static final String F_OPEN_USER_CENTER = "openUserCenter";

        public static final String F_BIND = "bind";
        public static final String F_UNBIND = "unbind";
        /**
         * The account-upgrade constant sends the short value "upgrade", the same as the deprecated
         * FUNC_ACCOUNT_UPGRADE.
         */
        public static final String F_ACCOUNT_UPGRADE = "upgrade";

        public static final String F_USER_VERIFY = "userVerify";

        public static final String F_CREATE_ROLE = "createRole";
        public static final String F_ENTER_GAME = "enterGame";
        public static final String F_LEVEL_UP = "levelUp";

        public static final String F_EXIT = "exit";

        /**
         * As in every C-prefixed group, the private constructor keeps CPlatform a holder of static
         * constants only.
         */
        private CPlatform() {
        }
    }
}
