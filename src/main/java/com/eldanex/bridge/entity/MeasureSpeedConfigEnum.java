package com.eldanex.bridge.entity;

/**
 * Speed-measuring configuration of a node request handed to the game plugin. The host side names
 * no configuration.
 */
public enum MeasureSpeedConfigEnum {
}
