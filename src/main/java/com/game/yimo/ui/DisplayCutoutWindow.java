package com.game.yimo.ui;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a window draw into the display cutout area on the short edges, so full-screen dialogs line
 * up with the full-screen game.
 */
public final class DisplayCutoutWindow {

    private DisplayCutoutWindow() {
    }

    public static void extendIntoShortEdges(Window window) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(attributes);
    }
}
