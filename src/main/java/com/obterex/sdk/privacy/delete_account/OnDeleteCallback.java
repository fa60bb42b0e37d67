package com.obterex.sdk.privacy.delete_account;

/**
 * 0 :关闭弹框 不切换用户
 * 1 :成功解除注销，同时切换用户
 * -1 :不解除注销，切换用户
 */

public interface OnDeleteCallback {
    /**
     * Called with 1 or 0 by DeleteCallbackManager, and with 1, -1 or 0 by DeleteTipsView.
     */
    void callback(int index);
}
