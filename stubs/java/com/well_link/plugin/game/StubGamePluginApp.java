// Stand-in for the game-streaming plugin's application ("wl_game"), which is loaded at run time and
// cannot be had: it hands the host a StubWLCGGame.
package com.well_link.plugin.game;

import android.content.Context;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.WLCGGameHandle;
import com.well_link.shadow.core.runtime.ShadowContext;

public class StubGamePluginApp extends ShadowContext implements WLCGGameHandle {
    public static final int VERSION_CODE = 2015004;

    private final StubWLCGGame game = new StubWLCGGame();

    public StubGamePluginApp(Context base) {
        super(base);
    }

    @Override
    public WLCGGame getWLCGGame() {
        return game;
    }

    @Override
    public String getPluginVersion() {
        return String.valueOf(VERSION_CODE);
    }

    @Override
    public int getPluginVersionCode() {
        return VERSION_CODE;
    }
}
