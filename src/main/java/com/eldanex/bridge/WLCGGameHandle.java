package com.eldanex.bridge;

/**
 * Implemented by the game plugin's application: hands the host the plugin's WLCGGame.
 */
public interface WLCGGameHandle extends WLCGPluginInfo {
    WLCGGame getWLCGGame();
}
