/*
 * Chooses how the adapter draws a card: background, image padding, subtitle and badge.
 */
package com.game.yimo.recharge.ui;

public enum RechargeProductVisualStyle {
    DEFAULT,
    UNLIMITED_PLAY,
    TIME
}
