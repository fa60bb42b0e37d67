/*
 * Finds the name of the current process without needing anything but an optional context.
 */
package com.obrevo.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public class WLCGProcessUtils {

    /**
     * Name of the process this code runs in, or null when it cannot be told.
     */
    public static String getCurrentProcessName(Context context) {
        // From API 28 the name comes straight from Application.getProcessName. A null or empty
        // answer falls through to the ActivityManager lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            if (name != null && !name.isEmpty()) {
                return name;
            }
        }
        if (context == null) {
            return null;
        }
        // This fallback scans the running app processes for this pid. It returns null when the
        // service or its list is null, or when no entry has the pid.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
