package com.eldanex.bridge.entity;

/**
 * How the client connects to the game; value is what the session's saved parameters record.
 */
public enum ConnectTypeEnum {
    WEB_TRANSPORT(1);

    public final int value;

    ConnectTypeEnum(int value) {
        this.value = value;
    }
}
