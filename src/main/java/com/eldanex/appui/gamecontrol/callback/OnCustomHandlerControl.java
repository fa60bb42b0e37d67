/*
 * Only a container for one nested one-method callback interface.
 */
package com.eldanex.appui.gamecontrol.callback;

public class OnCustomHandlerControl {

    public interface OnShowSaveDialogCallBack {
        public void onShowSaveCustomConfigDialog();
    }

}
