/*
 * Forwards each call unchanged to ThreadUtil, so it shares ThreadUtil's executor and its UI-thread
 * handling.
 */
package com.obterex.sdk.fpx.core.utils;

import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.util.concurrent.ExecutorService;

@Deprecated
public final class FunExecutors {
    private FunExecutors() {}

    public static ExecutorService executor() {
        return ThreadUtil.executor();
    }

    public static void exec(Runnable task) {
        ThreadUtil.exec(task);
    }

    public static void runOnUI(Runnable task) {
        ThreadUtil.runOnUI(task);
    }

    /**
     * delay is passed through as is, in whatever unit ThreadUtil.runOnUI uses.
     */
    public static void runOnUI(Runnable task, long delay) {
        ThreadUtil.runOnUI(task, delay);
    }

    public static boolean isUIThread() {
        return ThreadUtil.isUIThread();
    }
}
