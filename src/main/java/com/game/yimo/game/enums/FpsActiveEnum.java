package com.game.yimo.game.enums;

/**
 * Frame rates. The value is frames per second, as stored in SETTING_FPS and passed to
 * WLCGConfig.setFps.
 */
public enum FpsActiveEnum {
    FPS_60(60);

    private final int value;

    FpsActiveEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
