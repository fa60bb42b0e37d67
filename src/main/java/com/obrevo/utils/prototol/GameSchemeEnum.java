package com.obrevo.utils.prototol;

import android.text.TextUtils;

/**
 * The scheme type a game session was started with (the "schemeType" entry of the session's auth
 * data). A value no constant has maps to UNKNOW_GAME_SCHEME.
 */
public enum GameSchemeEnum {
    UNKNOW_GAME_SCHEME("");

    public final String value;

    GameSchemeEnum(String value) {
        this.value = value;
    }

    public static GameSchemeEnum create(String value) {
        for (GameSchemeEnum scheme : values()) {
            if (TextUtils.equals(scheme.value, value)) {
                return scheme;
            }
        }
        return UNKNOW_GAME_SCHEME;
    }
}
