/*
 * Screen contract for the recharge store: receives product items, switches between loading,
 * content, error and empty states, and shows transaction progress.
 */
package com.game.yimo.recharge.ui;

import java.util.List;

public interface RechargeStoreView {
    void setItems(List<RechargeUiItem> items);

    void showLoading();

    void showContent();

    void showError(CharSequence message);

    void showEmpty();

    void setTransactionInProgress(boolean inProgress);

    void setTransactionMessage(CharSequence message);
}
