/*
 * Each call to run wraps the work in a PriorityRunnable that carries its priority and a
 * process-wide sequence number. The pool's PriorityBlockingQueue uses compareTo to decide which
 * waiting task the single worker takes next. The order applies only to tasks that are waiting.
 * With a core size of 1, a task submitted while no thread exists goes straight to a new daemon
 * thread, and a daemon thread does not keep the process alive.
 */
package com.obrevo.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Background worker of the SDK: one thread that takes waiting work by priority (highest first,
 * then in the order it came).
 */
public class WLCGAsyncTask {
    /**
     * Gives every submitted task a unique, rising number, so tasks of equal priority keep the
     * order they were submitted in.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private static volatile Executor executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "WLCGAsyncTask");
                thread.setDaemon(true);
                return thread;
            });

    public static void run(Runnable runnable, int priority) {
        executor.execute(new PriorityRunnable(runnable, priority, SEQUENCE.getAndIncrement()));
    }

    private static final class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
        private final Runnable runnable;
        private final int priority;
        private final long sequence;

        PriorityRunnable(Runnable runnable, int priority, long sequence) {
            this.runnable = runnable;
            this.priority = priority;
            this.sequence = sequence;
        }

        @Override
        public void run() {
            runnable.run();
        }

        @Override
        public int compareTo(PriorityRunnable other) {
            // The arguments are reversed so that the larger priority sorts first. For example,
            // priority 5 against 1 gives compare(1, 5) = -1, so the 5 runs first. For equal
            // priorities, the lower (earlier) sequence wins.
            int byPriority = Integer.compare(other.priority, priority);
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }
    }
}
