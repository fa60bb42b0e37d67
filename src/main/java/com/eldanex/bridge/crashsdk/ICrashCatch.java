package com.eldanex.bridge.crashsdk;

import com.obrevo.utils.prototol.GameSchemeEnum;

/**
 * The crash-reporting plugin as the host drives it: the session facts it reports crashes with, and
 * the game's lifecycle.
 */
public interface ICrashCatch {
    void setTenantId(String tenantId);

    void setContainerSdkVerName(String verName);

    void setContainerSdkVerCode(String verCode);

    void setReportUrlDomain(String domain);

    void init(String initParam);

    void setStartGameTime(long startGameTime);

    void setRecordId(String recordId);

    void setUserId(String userId);

    void onGameStart(GameSchemeEnum gameScheme);

    void onGamePause();

    void onGameResume();

    void onGameExit(boolean exitStream);

    String getWLCrashVersion();
}
