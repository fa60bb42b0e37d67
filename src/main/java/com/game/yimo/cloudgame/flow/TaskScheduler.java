/*
 * Minimal contract for running work on one scheduler thread, either immediately or after a delay,
 * with a handle to cancel delayed work.
 */
package com.game.yimo.cloudgame.flow;

/**
 * 游戏调度和轮询可用的最小调度抽象。
 */
public interface TaskScheduler {

    /** 在调度器线程上运行一个任务；已在该线程上时可直接运行。 */
    void execute(Runnable runnable);

    /** 将一个可运行对象安排在给定延迟后执行。 */
    Cancellable schedule(Runnable runnable, long delayMillis);

    interface Cancellable {
        void cancel();

        /**
         * A no-op handle, so fields can start as NONE and be canceled without null checks.
         */
        Cancellable NONE = () -> {
            // 不执行任何操作的空句柄。
        };
    }
}
