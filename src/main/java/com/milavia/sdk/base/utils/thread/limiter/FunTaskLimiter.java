/*
 * Callers queue tasks through exec, firstExec or run: enqueue puts them in a deque under the
 * limiter's lock, then schedule starts queued tasks while fewer than mMaxRunning hold a slot. Each
 * started task gets a fresh token, and completing that token frees its slot and calls schedule
 * again, so a finishing task pulls in the next one. mRunning, mQueue and every token's completed
 * flag share the limiter's monitor.
 */
package com.milavia.sdk.base.utils.thread.limiter;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

/**
 * Runs queued tasks on an executor with at most maxRunning of them at once, in FIFO order
 * (firstExec jumps the queue). A task's slot is freed when it returns, or, without
 * autoComplete, only when its token is completed.
 */
public class FunTaskLimiter {

    private final int mMaxRunning;
    private final Executor mExecutor;
    private final boolean mAutoComplete;
    private final ArrayDeque<Task> mQueue = new ArrayDeque<>();
    private int mRunning = 0;

    public FunTaskLimiter(int maxRunning, Executor executor) {
        this(maxRunning, executor, true);
    }

    /**
     * One task at a time, run on the main thread (tasks of this form show views).
     */
    public FunTaskLimiter(Config config) {
        // Tasks go through ThreadUtil.runOnUI, so a task scheduled from the main thread runs at
        // once inside schedule, and one scheduled from another thread is posted.
        this(1, new Executor() {
            @Override
            public void execute(Runnable command) {
                ThreadUtil.runOnUI(command);
            }
        }, config.autoComplete);
    }

    private FunTaskLimiter(int maxRunning, Executor executor, boolean autoComplete) {
        // The limit is clamped, so a zero or negative limit still lets one task run; with 0, no
        // task would ever start.
        mMaxRunning = Math.max(1, maxRunning);
        mExecutor = executor;
        mAutoComplete = autoComplete;
    }

    public void exec(final Runnable runnable) {
        enqueue(wrap(runnable), false);
    }

    public void firstExec(final Runnable runnable) {
        enqueue(wrap(runnable), true);
    }

    public void run(Task task) {
        enqueue(task, false);
    }

    /**
     * A wrapped runnable completes its token as soon as it returns, so it frees its slot even
     * without autoComplete; if it throws, the catch in schedule completes the token instead.
     */
    private static Task wrap(final Runnable runnable) {
        return new Task() {
            @Override
            public void run(Token it) {
                runnable.run();
                it.complete();
            }
        };
    }

    private void enqueue(Task task, boolean first) {
        if (task == null) {
            return;
        }
        // The task is added under the lock, but schedule runs after the lock is released, because
        // schedule takes the lock on its own and calls the executor outside it.
        synchronized (this) {
            if (first) {
                mQueue.addFirst(task);
            } else {
                mQueue.addLast(task);
            }
        }
        schedule();
    }

    private void schedule() {
        while (true) {
            final Task next;
            synchronized (this) {
                // The loop stops when every slot is taken or nothing waits; for example, with a
                // limit of 2 and 2 running, a third task stays queued until a token completes.
                if (mRunning >= mMaxRunning || mQueue.isEmpty()) {
                    return;
                }
                next = mQueue.pollFirst();
                // The slot is counted before execute, so a schedule call on another thread already
                // sees it as taken.
                mRunning++;
            }
            final TokenImpl token = new TokenImpl();
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        next.run(token);
                    } catch (Throwable tr) {
                        FunLog.e("[FunTaskLimiter|run] task failed", tr);
                        token.complete();
                    }
                    // A token may be completed up to three times (by wrap, by the catch and here),
                    // and only the first call counts.
                    if (mAutoComplete) {
                        token.complete();
                    }
                }
            });
        }
    }

    private final class TokenImpl implements Token {
        private boolean completed = false;

        @Override
        public void complete() {
            synchronized (FunTaskLimiter.this) {
                // A token frees its slot once only.
                if (completed) {
                    return;
                }
                completed = true;
                mRunning--;
            }
            // Scheduling runs after the lock is released, so the executor never runs a task while
            // the monitor is held.
            schedule();
        }
    }

    public interface Task {
        void run(Token it);
    }

    public interface Token {
        void complete();
    }

    public static class Config {
        final boolean autoComplete;

        public Config(boolean autoComplete) {
            this.autoComplete = autoComplete;
        }
    }
}
