/*
 * exec hands tasks to one shared cached pool that reuses idle threads and creates more when all
 * are busy, each a daemon named FP-Tool-Thread. runOnUI runs the task at once when called on the
 * main thread and otherwise posts it to the main looper.
 */
package com.obterex.sdk.tool.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Worker and UI thread helpers of the tool module.
 */
public class ThreadUtil {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "FP-Tool-Thread");
        thread.setDaemon(true);
        return thread;
    });

    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    public static void exec(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void runOnUI(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }
}
