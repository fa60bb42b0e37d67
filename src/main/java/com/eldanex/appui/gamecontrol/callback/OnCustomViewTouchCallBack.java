/*
 * Receives touch down, move and up; each move passes the CustomView with position and size.
 */
package com.eldanex.appui.gamecontrol.callback;

import com.eldanex.appui.gamecontrol.view.CustomView;

public interface OnCustomViewTouchCallBack {

    void onTouchDown();

    void onTouchMove(CustomView customView, int x, int y, int width, int height);

    void onTouchUp();

}
