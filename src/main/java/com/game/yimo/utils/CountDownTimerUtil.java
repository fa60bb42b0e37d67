/*
 * Wraps an Android CountDownTimer and forwards its tick and finish callbacks to an optional
 * listener. The timer is built only when start runs, and cancel stops whichever timer start
 * created last.
 */
package com.game.yimo.utils;

import android.os.CountDownTimer;

public class CountDownTimerUtil {
    private long totalTime;
    private long intervalTime;
    private CountDownTimer countDownTimer;
    private OnCountDownListener listener;

    public CountDownTimerUtil(long totalTime, long intervalTime, OnCountDownListener listener) {
        this.totalTime = totalTime;
        this.intervalTime = intervalTime;
        this.listener = listener;
    }

    public void start() {
        // Each call builds a new timer and replaces the stored reference, so cancel reaches only
        // the latest one.
        countDownTimer = new CountDownTimer(totalTime, intervalTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }.start();
    }

    /**
     * Calling this before start does nothing, because no timer exists yet.
     */
    public void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public interface OnCountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
