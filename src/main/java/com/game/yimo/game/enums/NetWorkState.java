package com.game.yimo.game.enums;

/**
 * In-game network overlay modes, as stored in SETTING_NETWORK_STATE. DEFAULT is 0 so that an unset
 * preference or an empty LiveData (unboxed to 0) means the default overlay.
 */
public enum NetWorkState {
    DEFAULT(0),
    HIDE(1),
    DETAIL(2);

    private final int value;

    NetWorkState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
