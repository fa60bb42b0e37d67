/*
 * Checks that WLCGTaskRunnable instances sort by priority and that a task whose runImpl throws
 * does not stop the ones after it. The task helper records each run in a shared list and throws
 * for names beginning with "fail".
 */
package com.obrevo.utils;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WLCGTaskRunnableTest {

    private static WLCGTaskRunnable task(String name, int priority, List<String> ran) {
        return new WLCGTaskRunnable(name, priority) {
            @Override
            public void runImpl() {
                // Recorded before the throw, so a failing task still appears in ran.
                ran.add(getTaskName());
                if (name.startsWith("fail")) {
                    throw new IllegalStateException(name);
                }
            }
        };
    }

    @Test
    public void sortedQueueRunsHighestPriorityFirstAndEqualOnesInOrder() {
        List<String> ran = new ArrayList<>();
        List<WLCGTaskRunnable> queue = new ArrayList<>(Arrays.asList(
                task("update", -100, ran), task("generic1", 10, ran), task("failing", 20, ran),
                task("init", 101, ran), task("initSR", 29, ran), task("generic2", 10, ran)));

        // Collections.sort is stable, so the two priority-10 tasks keep their insertion order.
        Collections.sort(queue);
        for (WLCGTaskRunnable t : queue) {
            // The failing task's exception does not escape run, or this loop would stop after it.
            t.run();
        }

        // Priorities 101, 29, 20, 10, 10 and -100 from first to last.
        assertEquals(Arrays.asList("init", "initSR", "failing", "generic1", "generic2", "update"), ran);
    }
}
