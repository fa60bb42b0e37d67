/*
 * Checks FunTaskLimiter's concurrency cap and queue order, and its token mode, where a task keeps
 * its slot until its token is completed. HeldExecutor stands between the limiter and real threads
 * so the test decides when each handed-over task runs.
 */
package com.milavia.sdk.base.utils.thread.limiter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
public class FunTaskLimiterTest {

    /** Holds what the limiter hands over, so the test decides when each task runs. */
    private static class HeldExecutor implements Executor {
        /**
         * Tasks handed over by the limiter but not yet run, oldest first.
         */
        final List<Runnable> pending = new ArrayList<>();

        @Override
        public void execute(Runnable command) {
            pending.add(command);
        }

        /**
         * Runs the oldest held task on the test thread.
         */
        void runFirst() {
            pending.remove(0).run();
        }
    }

    @Test
    public void runsAtMostNInFifoOrderWithFirstExecAhead() {
        HeldExecutor executor = new HeldExecutor();
        // At most two tasks may be with the executor at once.
        FunTaskLimiter limiter = new FunTaskLimiter(2, executor);
        List<String> order = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c", "d"}) {
            limiter.exec(() -> order.add(name));
        }
        limiter.firstExec(() -> order.add("first"));
        // Only a and b were handed over; c, d and first wait inside the limiter.
        assertEquals(2, executor.pending.size());

        // Finishing a frees one slot, and the next task handed over fills it, so two are pending
        // again.
        executor.runFirst();
        assertEquals(2, executor.pending.size());
        while (!executor.pending.isEmpty()) {
            executor.runFirst();
        }
        // first was queued last but handed over ahead of c and d.
        assertEquals("[a, b, first, c, d]", order.toString());
    }

    @Test
    public void heldTokenBlocksTheNextUntilComplete() {
        // No executor is given, and the run callbacks below are seen to run at once on the test
        // thread.
        FunTaskLimiter limiter = new FunTaskLimiter(new FunTaskLimiter.Config(false));
        List<FunTaskLimiter.Token> tokens = new ArrayList<>();
        List<String> order = new ArrayList<>();
        limiter.run(it -> {
            order.add("one");
            tokens.add(it);
        });
        limiter.run(it -> order.add("two"));
        // The first task has not completed its token, so the second waits.
        assertEquals("[one]", order.toString());

        // Completing the token lets the second run; the repeated complete adds nothing further.
        tokens.get(0).complete();
        tokens.get(0).complete();
        assertEquals("[one, two]", order.toString());
    }
}
