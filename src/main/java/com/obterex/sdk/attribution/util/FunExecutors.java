/*
 * Provides a shared thread pool for background work and helpers for running code on the Android
 * main thread. The main-thread Handler is created lazily on first use.
 */
package com.obterex.sdk.attribution.util;

import android.os.Handler;
import android.os.Looper;

import com.milavia.sdk.base.log.FunLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池统一管理工具
 */
public final class FunExecutors {
    private static final FunExecutors INSTANCE = new FunExecutors();
    private final AtomicInteger mThreadNumber = new AtomicInteger(0);
    private volatile Handler mHandler;
    /**
     * With no core threads and a SynchronousQueue, a task that finds no idle thread starts a new
     * one, threads idle for 30 seconds exit, and the thread count has no practical cap.
     */
    private final ExecutorService mExecutor = new ThreadPoolExecutor(
            0,
            Integer.MAX_VALUE,
            30L,
            TimeUnit.SECONDS,
            new SynchronousQueue<>(),
            runnable -> {
                // Threads are numbered from zero: FP-Thread-0, FP-Thread-1 and so on.
                String name = "FP-Thread-" + mThreadNumber.getAndIncrement();
                FunLog.i("[FPThreadUtil|newThread] name: {0}", name);
                return new Thread(runnable, name);
            });

    private FunExecutors() {
    }

    private Handler mainHandler() {
        if (mHandler == null) {
            synchronized (FunExecutors.class) {
                if (mHandler == null) {
                    mHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return mHandler;
    }

    public static ExecutorService executor() {
        return INSTANCE.mExecutor;
    }

    public static void exec(Runnable runnable) {
        INSTANCE.mExecutor.execute(runnable);
    }

    public static void runOnUI(Runnable runnable) {
        // Runs the task inline when already on the main thread; otherwise it is posted to run
        // later.
        if (isUIThread()) {
            runnable.run();
        } else {
            INSTANCE.mainHandler().post(runnable);
        }
    }

    public static void runOnUI(Runnable runnable, long delay) {
        // Always posts, even when called on the main thread.
        INSTANCE.mainHandler().postDelayed(runnable, delay);
    }

    /**
     * 判断当前线程是否是Ui线程
     */
    public static boolean isUIThread() {
        // A thread without a Looper gets null from myLooper and so counts as not the UI thread.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
