package com.game.yimo.fpx;

/**
 * The UI thread as FPXAuthController needs it: a thread check, run-or-post, and delayed posts that
 * can be cancelled.
 */
public interface UiScheduler {

    boolean isOnUiThread();

    /** Runs at once on the UI thread, otherwise posts to it. */
    void runOrPost(Runnable r);

    /** Posts after the delay; the handle removes the post if it has not run yet. */
    Cancellable postDelayed(Runnable r, long delayMillis);

    interface Cancellable {
        void cancel();
    }
}
