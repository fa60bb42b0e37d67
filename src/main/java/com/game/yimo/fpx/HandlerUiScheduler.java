/*
 * Implements UiScheduler on an Android Handler, by default bound to the main looper. runOrPost
 * runs the task at once when the caller is already on that looper and posts it otherwise;
 * postDelayed returns a Cancellable that removes the runnable.
 */
package com.game.yimo.fpx;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUiScheduler implements UiScheduler {
    private final Handler m_Handler;

    public HandlerUiScheduler() {
        this(new Handler(Looper.getMainLooper()));
    }

    HandlerUiScheduler(Handler handler) {
        m_Handler = handler;
    }

    @Override
    public boolean isOnUiThread() {
        return Looper.myLooper() == m_Handler.getLooper();
    }

    @Override
    public void runOrPost(Runnable r) {
        if (isOnUiThread()) {
            r.run();
        } else {
            m_Handler.post(r);
        }
    }

    @Override
    public Cancellable postDelayed(Runnable r, long delayMillis) {
        m_Handler.postDelayed(r, delayMillis);
        return () -> m_Handler.removeCallbacks(r);
    }
}
