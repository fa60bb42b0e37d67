package com.game.yimo.camera;

import android.hardware.display.DisplayManager;

/**
 * A DisplayListener whose methods do nothing unless overridden.
 */
public class SimpleDisplayListener implements DisplayManager.DisplayListener {
    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
    }
}
