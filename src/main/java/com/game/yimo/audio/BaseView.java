/*
 * Minimal view contract for showing and hiding a loading indicator by resource id.
 */
package com.game.yimo.audio;

public interface BaseView {
    void showLoading(int resId);
    void dismissLoading(int resId);
}
