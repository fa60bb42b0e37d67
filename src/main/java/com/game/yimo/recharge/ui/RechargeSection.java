/*
 * Two section constants, RECHARGE and CARD, which the adapter shown here does not read.
 */
package com.game.yimo.recharge.ui;

public enum RechargeSection {
    RECHARGE,
    CARD
}
