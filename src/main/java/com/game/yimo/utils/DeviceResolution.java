/*
 * Static helpers that read the default display's size and the window's display-cutout insets and
 * return them as strings, points or rectangles. The real-size method uses getRealSize, which
 * includes areas taken by system decorations that getMetrics can leave out. The string form of the
 * safe area builds on both the real size and the insets.
 */
package com.game.yimo.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowManager;

import java.util.Locale;

public class DeviceResolution {
    //获取设备的分辨率字符串
    public static String getDeviceResolution(WindowManager windowManager) {

        DisplayMetrics out = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(out);
        int height = out.heightPixels;
        int width = out.widthPixels;
        // A 1080 by 2400 metric gives "1080x2400".
        String screen = width + "x" + height;
        Log.d("TAG", "本机分辨率为：" + (screen));
        return screen;
    }

    //获取设备的分辨率 Point
    public static Point getDeviceResolutionPoint(WindowManager windowManager) {

        DisplayMetrics out = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(out);
        int height = out.heightPixels;
        int width = out.widthPixels;
        return new Point(width, height);
    }

    //获取设备的真实分辨率 Point
    public static Point getDeviceResolutionPointReal(WindowManager windowManager) {
        Point size = new Point();
        Display display = windowManager.getDefaultDisplay();
        display.getRealSize(size);
        return size;
    }

    //获取设备刘海等遮挡区域的安全边距（左、上、右、下）
    public static Rect getDeviceSafeArea(Activity activity) {
        // The returned Rect holds the left, top, right and bottom inset widths in its four fields,
        // not the corners of a rectangle; all four stay 0 without a cutout.
        Point pointReal = getDeviceResolutionPointReal(activity.getWindowManager());
        int spaceTB = (int) (pointReal.x * 0.04);
        int max = Math.max(spaceTB, 80);

        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
        // DisplayCutout exists only from API 28, so older devices report no insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                left = displayCutout.getSafeInsetLeft();
                right = displayCutout.getSafeInsetRight();
                top = displayCutout.getSafeInsetTop();
                bottom = displayCutout.getSafeInsetBottom();
            }
        }

        return new Rect(left, top, right, bottom);
    }

    /**
     * Formats the left and bottom insets, then the width and height left after removing the
     * insets: a 1080 by 2400 real screen with only a top inset of 80 gives "0,0,1080,2320".
     */
    public static String getDeviceSafeAreaStr(Activity activity) {
        Point pointReal = getDeviceResolutionPointReal(activity.getWindowManager());
        Rect safe = getDeviceSafeArea(activity);

        int border_rignt = pointReal.x - safe.left - safe.right;
        int border_bottom = pointReal.y - safe.bottom - safe.top;

        return String.format(Locale.ENGLISH, "%d,%d,%d,%d",
                safe.left, safe.bottom, border_rignt, border_bottom);
    }
}
