/*
 * Checks the queue wait estimate as a running minimum within one queue, with reset starting a new
 * queue.
 */
package com.game.yimo.cloudgame.flow;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The queue dialog's wait: 30 places a minute, 1 to 90 minutes, never rising within one queue. */
public class QueueWaitTimeEstimatorTest {

    @Test
    public void waitIsRoundedUpClampedAndOnlyFalls() {
        QueueWaitTimeEstimator estimator = new QueueWaitTimeEstimator();
        // 3000 places would be 100 minutes, clamped to 90; 31 rounds up to 2; later larger values,
        // and 0, cannot move it off 2.
        assertEquals(90, estimator.update(3_000));
        assertEquals(2, estimator.update(31));
        assertEquals(2, estimator.update(300));
        assertEquals(2, estimator.update(0));
        assertEquals(1, estimator.update(30));

        estimator.reset();
        // After reset, -1 clamps up to 1, and 600, which is 20 minutes, is held at 1 until the
        // next reset.
        assertEquals(1, estimator.update(-1));
        assertEquals(1, estimator.update(600));
        estimator.reset();
        assertEquals(20, estimator.update(600));
    }
}
