/*
 * Keeps a reference screen size and derives view dimensions from it that depend on orientation.
 * setScreenRealSize only changes the base pair. VIEW_WIDTH and VIEW_HEIGHT pick up a new size only
 * when initScreenSize runs afterwards, so the call order matters.
 */
package com.obterex.sdk.auth.userverify.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.milavia.sdk.base.log.FunLog;

public class ViewConstant {

    private static int REAL_WIDTH = 1920;

    private static int REAL_HEIGHT = 1080;

    public static int VIEW_WIDTH = REAL_WIDTH;

    public static int VIEW_HEIGHT = REAL_HEIGHT;


    public static void initScreenSize(Context context) {
        try {
            Configuration configuration = context.getResources().getConfiguration();
            int ori = configuration.orientation;
            // An orientation that is neither landscape nor portrait leaves the previous view
            // values untouched.
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                VIEW_WIDTH = REAL_WIDTH;
                VIEW_HEIGHT = REAL_HEIGHT;
                FunLog.d("[FunUserVerify|Screen] >> IS_lANDSCAPE: true");
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                // Portrait swaps the pair: with the default 1920x1080, the view becomes 1080 wide
                // and 1920 high.
                VIEW_WIDTH = REAL_HEIGHT;
                VIEW_HEIGHT = REAL_WIDTH;
                FunLog.d("[FunUserVerify|Screen] >> IS_lANDSCAPE: false");
            }
        } catch (Throwable e) {
            VIEW_WIDTH = REAL_WIDTH;
            VIEW_HEIGHT = REAL_HEIGHT;
        }
    }

    // 设置真实的屏幕尺寸
    public static void setScreenRealSize(int realWidth, int realHeight) {
        REAL_WIDTH = realWidth;
        REAL_HEIGHT = realHeight;
    }
}
