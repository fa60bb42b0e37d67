/*
 * Singleton that lets an activity's window draw into the display cutout along the short edges.
 */
package com.milavia.sdk.base.screenutil;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Lets a full-screen activity draw into the display cutout (notch).
 */
public final class NotchScreenManager {

    private static final NotchScreenManager sInstance = new NotchScreenManager();

    private NotchScreenManager() {
    }

    public static NotchScreenManager getInstance() {
        return sInstance;
    }

    public void setDisplayInNotch(Activity activity) {
        // layoutInDisplayCutoutMode exists from API 28 (P) onward; on older versions, or with no
        // window, the call does nothing.
        if (activity == null || activity.getWindow() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // The changed attributes take effect only once they are set back on the window.
        activity.getWindow().setAttributes(params);
    }
}
