/*
 * Menu-action callbacks; GameSettingDialog invokes five of them, each after dismissing.
 */
package com.eldanex.appui.dialog.callback;

public interface OnGameSettingCallBack {
    void onDefinitionBitrateClick();
    void onCustomGameControlClick();
    void onShowQrDialog();
    void onShowGameControlClick();
    void onGameInputTextClick();
    void onGameExitClick();
}
