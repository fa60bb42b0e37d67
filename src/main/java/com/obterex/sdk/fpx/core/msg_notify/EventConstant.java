/*
 * Holds the string keys for the event bus. Each nested class groups the tag an event is published
 * under with the parameter names its payload carries, so code that publishes an event and code
 * that registers for it use the same strings.
 */
package com.obterex.sdk.fpx.core.msg_notify;

public class EventConstant {

    public static final class privacy {
        public static final String EVENT_TAG = "privacy";

        // 是否同意隐私协议
        public static final String PARAM_IS_AGREE = "isAgree";
    }

    public static final class platform {
        public static final String EVENT_PURCHASE_TAG = "platform_purchase";
        public static final String EVENT_LOGIN_TAG = "platform_login";
        public static final String EVENT_LOGOUT_TAG = "platform_logout";
        public static final String EVENT_EXIT_TAG = "platform_exit";
        public static final String EVENT_INIT_TAG = "platform_init";
        public static final String EVENT_ENTER_GAME_TAG = "platform_enter_game";
        /**
         * Unlike the other tags in this class, this one has no platform_ prefix.
         */
        public static final String EVENT_NEW_USER = "new_user";

        // 登录方式
        public static final String PARAM_LOGIN_METHOD = "login_method";
    }

    public static final class wrapperCommunicationName {
        public static final String ADVERT_NAME = "advert_name";
    }
}
