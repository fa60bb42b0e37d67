package com.game.yimo.game.enums;

/**
 * Stream quality levels. The value is what SETTING_BITRATE stores; MyApplication.syncPrefBitRate
 * turns it into a bitrate range.
 */
public enum BitrateActiveEnum {
    BLU_RAY(0),
    UHD(1),
    HD(2),
    SD(3);

    private final int value;

    BitrateActiveEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
