/*
 * Lists the nineteen operation names used as the first argument of WLCGGame.genericMethod, where
 * each is paired with a String message.
 */
package com.eldanex.bridge.entity;

public enum GenericMethodEnum {
    initSR,
    openEnhance,
    setGPSData,
    setCloudImeHeightRatio,
    sendActionId2CloudIme,
    closeCloudIme,
    sdkListenIme,
    gameScreenAdaptation,
    ignoreDeviceInput,
    reportSdkInfo,
    setStreamStrategy,
    executeCmd,
    defineVibrationStrength,
    handleMuteButton,
    updateAudioRingMode,
    cloudLogin,
    showOrHideControlUI,
    recognizeQRCode,
    switchSteamAccount
}
