/*
 * Puts one window into immersive full screen through the decor view's system UI flags.
 */
package com.obrevo.utils;

import android.view.View;
import android.view.Window;

public class WLCGScreenUtils {

    /**
     * Hides the navigation and status bars of window (immersive sticky full screen).
     */
    public static void hideBottomUIMenu(Window window) {
        if (window == null) {
            return;
        }
        // The LAYOUT_* flags lay content out as if the bars were already hidden, so it does not
        // jump when they come and go. With IMMERSIVE_STICKY, a swipe shows the bars only briefly.
        // The call replaces any flags set before.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
