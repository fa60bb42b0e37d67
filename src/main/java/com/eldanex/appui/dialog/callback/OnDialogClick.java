/*
 * Confirm callback carrying a value of type T, plus a cancel callback.
 */
package com.eldanex.appui.dialog.callback;

public interface OnDialogClick<T> {
    void onSureClick(T value);
    //取消点击
    void onCancelClick();
}
