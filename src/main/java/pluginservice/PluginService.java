package pluginservice;

import com.obrevo.utils.prototol.GameSchemeEnum;

/**
 * A plugin's side of the game session's lifecycle.
 */
public interface PluginService {
    void onGameStart(GameSchemeEnum gameScheme);

    void onGamePause();

    void onGameResume();

    void onGameExit(boolean exitStream);

    /**
     * Clears a plugin's busy flag once its update is over; a plugin that keeps none does nothing.
     */
    default void resetRunning() {
    }
}
