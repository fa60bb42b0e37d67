// Stand-in for the CrashSight crash-reporting SDK's CrashSightLog (com.uqm.crashsight.crashreport),
// which no registry serves: log lines that would go with a crash report are written to the device
// log at the same level.
package com.uqm.crashsight.crashreport;

import android.util.Log;

public class CrashSightLog {

    private CrashSightLog() {
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
