package com.eldanex.appui.dialog.callback;

/**
 * Slider dialog callbacks. Every method except onAutoSetBitrate receives the slider's current
 * progress.
 */
public interface OnSeekDialogCallBack {
    /**
     * 自动分辩率回调
     */
    void onAutoSetBitrate(boolean onOff);
    /**
     * seek value changed callback
     */
    void onSeekChange(int progress);
    /**
     * return the content string value
     * 返回内容文本Value
     */
    String contentMsg(int progress);
    /**
     * Returns the current value
     */
    String currentMsg(int progress);
    /**
     * confirm click callback
     */
    void onSureClick(int progress);
}
