package com.obrevo.solid.entity._enum;

/**
 * Whether the device has a usable network.
 */
public enum NetworkTypeEnum {
    CONNECTED,
    NOT_CONNECTED
}
