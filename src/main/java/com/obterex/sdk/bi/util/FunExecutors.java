/*
 * Provides a process-wide, unbounded thread pool for background work and a lazily created
 * main-thread Handler for posting work to the UI thread.
 */
package com.obterex.sdk.bi.util;

import android.os.Handler;
import android.os.Looper;

import com.milavia.sdk.base.log.FunLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class FunExecutors {
    private static final FunExecutors INSTANCE = new FunExecutors();
    /**
     * Numbers threads in creation order, giving the names FP-Thread-0, FP-Thread-1 and so on.
     */
    private final AtomicInteger mThreadNumber = new AtomicInteger(0);
    private final ExecutorService mExecutor;
    private volatile Handler mHandler;

    private FunExecutors() {
        int corePoolSize = 0;
        int maximumPoolSize = Integer.MAX_VALUE;
        // Sets the Time Unit to seconds
        long keepAliveTime = 30L;
        TimeUnit unit = TimeUnit.SECONDS;
        // Creates a thread pool manager
        mExecutor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, new SynchronousQueue<>(), (r) -> {
            String threadName = "FP-Thread-" + mThreadNumber.getAndIncrement();
            FunLog.i("[FPThreadUtil|newThread] name: {0}", threadName);
            return new Thread(r, threadName);
        });
    }

    public static ExecutorService executor() {
        return INSTANCE.mExecutor;
    }

    public static void exec(Runnable runnable) {
        INSTANCE.mExecutor.execute(runnable);
    }

    public static void runOnUI(Runnable runnable) {
        // On the main thread, the runnable executes synchronously before this returns; otherwise
        // it is posted and runs later.
        if (isUIThread()) {
            runnable.run();
        } else {
            INSTANCE.mainHandler().post(runnable);
        }
    }

    public static void runOnUI(Runnable runnable, long delayMs) {
        // Always posts, even from the main thread, so the runnable never runs inline.
        INSTANCE.mainHandler().postDelayed(runnable, delayMs);
    }

    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private Handler mainHandler() {
        // Double-checked locking on the class; the volatile mHandler ensures other threads see a
        // fully constructed Handler.
        if (mHandler == null) {
            synchronized (FunExecutors.class) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mHandler;
    }
}
