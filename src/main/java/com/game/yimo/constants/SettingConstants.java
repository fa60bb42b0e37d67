/*
 * Defines five string constants, each prefixed SETTING_, named as setting keys. The private
 * constructor keeps the class from being instantiated.
 */
package com.game.yimo.constants;

public final class SettingConstants {

    private SettingConstants() {
        // no-op
    }

    public static final String KEY_FPS = "SETTING_FPS";
    public static final String KEY_BITRATE = "SETTING_BITRATE";
    public static final String KEY_NETWORK_STATE = "SETTING_NETWORK_STATE";
    public static final String KEY_X_LOGIN_METHOD = "SETTING_X_LOGIN_METHOD";
    public static final String KEY_OPTIMAL_NODE = "SETTING_OPTIMAL_NODE";
}
