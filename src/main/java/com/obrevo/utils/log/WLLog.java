package com.obrevo.utils.log;

import android.util.Log;

/**
 * Log facade of the cloud-game SDK. Warnings and errors are always written; verbose, debug and
 * info only after openLog(true, level), and only at or above that level (android.util.Log
 * priorities, e.g. Log.VERBOSE = 2 ... Log.ERROR = 6).
 */
public class WLLog {
    private static volatile boolean logOpen = false;
    private static volatile int logLevel = Log.VERBOSE;

    public static void openLog(boolean open, int level) {
        logOpen = open;
        logLevel = level;
    }

    private static boolean enabled(int priority) {
        return logOpen && priority >= logLevel;
    }

    public static void v(String tag, String msg) {
        if (enabled(Log.VERBOSE)) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enabled(Log.DEBUG)) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * Debug output meant for development only: written whenever the log is open, whatever the level.
     */
    public static void debug_d(String tag, String msg) {
        if (logOpen) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (enabled(Log.INFO)) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
