/*
 * Adapts an Android Handler to TaskScheduler, running immediate work inline when the caller is
 * already on the handler's looper and posting it otherwise.
 */
package com.game.yimo.cloudgame.flow;

import android.os.Handler;
import android.os.Looper;

/**
 * 基于 Android Handler 的调度器，默认运行在 Main Looper 上。
 */
public final class HandlerTaskScheduler implements TaskScheduler {

    private final Handler handler;

    public HandlerTaskScheduler() {
        this(new Handler(Looper.getMainLooper()));
    }

    HandlerTaskScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable runnable) {
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
            return;
        }
        handler.post(runnable);
    }

    @Override
    public Cancellable schedule(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
        // The returned handle removes this exact Runnable object if it has not run yet.
        return () -> handler.removeCallbacks(runnable);
    }
}
