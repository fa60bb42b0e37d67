package com.game.yimo.fpx;

import android.os.SystemClock;

/** Monotonic time source. elapsedRealtime() reads
 *  SystemClock.elapsedRealtime(). */
public interface Clock {
    long nowMS();

    /**
     * Counts since boot, including deep sleep, and does not move with wall-clock changes, which
     * makes it suitable for lease deadlines.
     */
    static Clock elapsedRealtime() {
        return () -> SystemClock.elapsedRealtime();
    }
}
