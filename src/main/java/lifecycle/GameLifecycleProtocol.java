package lifecycle;

import com.obrevo.utils.prototol.GameSchemeEnum;

/**
 * Told the game session's lifecycle. Registered by the plugin, looked up by the host.
 */
public interface GameLifecycleProtocol {
    void onGameStart(GameSchemeEnum gameScheme);

    void onGamePause();

    void onGameResume();

    void onGameExit(boolean exitStream);
}
