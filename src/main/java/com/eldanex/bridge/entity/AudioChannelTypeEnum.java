package com.eldanex.bridge.entity;

/**
 * Audio channel mode handed to the game plugin (setAudioChannelType). The host side names no mode.
 */
public enum AudioChannelTypeEnum {
}
