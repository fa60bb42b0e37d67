/*
 * Callback that receives the tapped item when its card is enabled.
 */
package com.game.yimo.recharge.ui;

public interface PurchaseListener {
    void onPurchase(RechargeUiItem item);
}
