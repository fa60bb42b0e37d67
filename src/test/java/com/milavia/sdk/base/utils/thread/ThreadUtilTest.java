/*
 * Checks ThreadUtil's main-thread helpers under Robolectric, whose test thread is the main thread
 * and whose posted work runs only when the main looper is idled. runOnUI runs at once on the main
 * thread and posts when forced or when called from another thread; removeOnUI both cancels a
 * delayed StateRunnable and marks it destroyed.
 */
package com.milavia.sdk.base.utils.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadUtilTest {

    @Test
    public void runOnUIRunsAtOnceOnMainAndPostsOtherwise() throws Exception {
        List<String> log = new ArrayList<>();
        ThreadUtil.runOnUI(() -> log.add("now"));
        // Called on the main thread, so it ran before returning.
        assertEquals(1, log.size());

        ThreadUtil.runOnUI(() -> log.add("forced"), true);
        // true forces a post even on the main thread, so nothing new has run yet.
        assertEquals(1, log.size());

        CountDownLatch posted = new CountDownLatch(1);
        new Thread(() -> {
            ThreadUtil.runOnUI(() -> log.add(Thread.currentThread() == Looper.getMainLooper().getThread() ? "main" : "other"));
            posted.countDown();
        }).start();
        // Waits only for the worker to post; the task itself runs later on the main thread.
        assertTrue(posted.await(5, TimeUnit.SECONDS));
        assertEquals(1, log.size());
        shadowOf(Looper.getMainLooper()).idle();
        // Posted tasks run in post order, "forced" before the worker's, and the worker's task runs
        // on the main thread.
        assertEquals("[now, forced, main]", log.toString());
    }

    @Test
    public void removeOnUICancelsAndMarksStateRunnableDestroyed() {
        List<String> log = new ArrayList<>();
        ThreadUtil.StateRunnable runnable = new ThreadUtil.StateRunnable(self -> log.add("ran"));
        ThreadUtil.runOnUI(runnable, 100L);
        ThreadUtil.removeOnUI(runnable);
        // 200 ms passes the 100 ms delay, so a task that was not cancelled would have run.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertTrue(log.isEmpty());
        assertTrue(runnable.isDestroy());
        // A destroyed StateRunnable ignores a direct run as well.
        runnable.run();
        assertTrue(log.isEmpty());
    }
}
