package com.milavia.sdk.base.utils.thread;

import android.os.Handler;
import android.os.Looper;

import com.milavia.sdk.base.log.FunLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Main-thread posting and one shared cached pool for background work.
 */
public final class ThreadUtil {

    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());
    private static volatile ExecutorService sExecutor;

    private ThreadUtil() {
    }

    /**
     * Lazily built cached pool, shared by exec() and the HTTP client.
     */
    public static ExecutorService executor() {
        if (sExecutor == null) {
            synchronized (ThreadUtil.class) {
                if (sExecutor == null) {
                    sExecutor = Executors.newCachedThreadPool();
                }
            }
        }
        return sExecutor;
    }

    public static void exec(Runnable runnable) {
        if (runnable != null) {
            executor().execute(runnable);
        }
    }

    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once when already on the main thread, otherwise posts it there.
     */
    public static void runOnUI(Runnable runnable) {
        runOnUI(runnable, false);
    }

    /**
     * forcePost true always posts, even on the main thread, so the runnable runs after the
     * current work.
     */
    public static void runOnUI(Runnable runnable, boolean forcePost) {
        if (runnable == null) {
            return;
        }
        if (!forcePost && isUIThread()) {
            runnable.run();
        } else {
            sUIHandler.post(runnable);
        }
    }

    public static void runOnUI(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            sUIHandler.postDelayed(runnable, delayMillis);
        }
    }

    public static void runOnUI(long delayMillis, Runnable runnable) {
        runOnUI(runnable, delayMillis);
    }

    /**
     * Cancels what is still waiting; a StateRunnable is also marked destroyed, so work it
     * started asynchronously can see that it was cancelled.
     */
    public static void removeOnUI(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        sUIHandler.removeCallbacks(runnable);
        if (runnable instanceof StateRunnable) {
            ((StateRunnable) runnable).destroy();
        }
    }

    /**
     * A runnable that knows whether it was cancelled; the task gets the runnable itself.
     */
    public static class StateRunnable implements Runnable {
        private final Task mTask;
        private volatile boolean isDestroy = false;

        public StateRunnable(Task task) {
            mTask = task;
        }

        public boolean isDestroy() {
            return isDestroy;
        }

        public void destroy() {
            isDestroy = true;
        }

        @Override
        public void run() {
            if (!isDestroy && mTask != null) {
                mTask.run(this);
            }
        }

        public interface Task {
            void run(StateRunnable self);
        }
    }

    /**
     * Runs catchRun and hands any exception to onException instead of letting it escape.
     */
    public static abstract class CatchRunnable implements Runnable {

        public abstract void catchRun();

        public void onException(Exception e) {
            FunLog.e("[ThreadUtil|CatchRunnable] run failed", e);
        }

        @Override
        public final void run() {
            try {
                catchRun();
            } catch (Exception e) {
                onException(e);
            }
        }
    }
}
