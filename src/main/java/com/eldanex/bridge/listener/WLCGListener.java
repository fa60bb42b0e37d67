package com.eldanex.bridge.listener;

/**
 * Callbacks of a game session, from the game plugin to the host app.
 */
public interface WLCGListener {
    /**
     * The session could not start or broke off.
     */
    void startGameError(int code, String businessCode, String msg);

    /**
     * A session event or a request from the game (the code tells which).
     */
    void startGameInfo(int code, String msg);

    /**
     * The first frame of the game is shown.
     */
    void startGameScreen();

    /**
     * Statistics as JSON: netWorkDelayUDP, packetLossRate, bandWidth, fps.
     */
    void showGameStatisticsData(String data);

    /**
     * Data the game sent to the app.
     */
    void onGameData(byte[] data);

    void onGameDataWithKey(String key, byte[] data);

    void OnGamePadVibration(int strongRumbleMotor, int weakRumbleMotor, int duration);

    void videoCodecError(String error);

    void showConfigView();

    void onServerMessage(String[] data);

    void onCursorPos(int cursorX, int cursorY);

    void onCursorData(String data);
}
