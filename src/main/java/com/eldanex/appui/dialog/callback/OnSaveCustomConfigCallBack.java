/*
 * Callbacks for save, restore-default and cancel actions of a dialog.
 */
package com.eldanex.appui.dialog.callback;

public interface OnSaveCustomConfigCallBack {
    void onSaveClick();
    void onDefaultClick();
    void onCancelClick();
}
