/*
 * Empty OnDialogClick<String>; subclass it to override only the callback needed.
 */
package com.eldanex.appui.dialog.callback;

public class SimpleDialogClick implements OnDialogClick<String> {

    @Override
    public void onSureClick(String str) {
    }

    @Override
    public void onCancelClick() {
    }

}
