/*
 * Receives the pane rectangle in this view's own coordinates.
 */
package com.game.yimo.ui;

import android.graphics.Rect;

public interface WindowPaneLayout {
    void setWindowPane(Rect bounds);
}
