/*
 * Scales view sizes given for a 1080-pixel design height to the device's screen. Init stores a
 * scale factor once, and the Adapter methods multiply requested sizes by it. If Init has not run,
 * the factor stays at 1.0.
 */
package com.game.yimo.utils;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class ObreVoBindingAdapter {
    private static final float DESIGN_H = 1080.f;
    private static float sDesignMultiples = 1.0f;

    /**
     * 初始化适配参数,获取 UI 图的缩小参数
     *
     * @param windowManager 外部通过 context 对象传入：(WindowManager) getSystemService(WINDOW_SERVICE)
     */
    public static void Init(WindowManager windowManager) {
        Point point = DeviceResolution.getDeviceResolutionPoint(windowManager);
        // The shorter screen side is used, so the factor is the same in portrait and landscape;
        // 720x1600 gives 720/1080, about 0.667.
        int height = Math.min(point.x,point.y);
        sDesignMultiples = height / DESIGN_H;
    }

    public static void AdapterHView(View view, int height) {
        // Zero or negative sizes leave the layout params unchanged, so values such as MATCH_PARENT
        // (-1) are kept.
        if (height > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A height of 300 with a factor of 0.667 becomes (int) 200.0, which is 200; the cast
            // truncates.
            layoutParams.height = (int) ((float) height * sDesignMultiples);
        }
    }

    public static void AdapterWView(View view, int width) {
        if (width > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = (int) ((float) width * sDesignMultiples);
        }
    }
}
