/*
 * Converts a queue position into a displayed wait in minutes, rounding up at 30 positions per
 * minute and clamping to 1 through 90, while never letting the shown value grow within one queue
 * session.
 */
package com.game.yimo.cloudgame.flow;

/**
 * 根据排队序号估算按分钟计算的等待时长。
 * <p>
 * 按每分钟 30 个序号换算，结果限制在 1 至 90 分钟之间。同一次排队过程中
 * 展示的等待时间只减不增；序号无效时沿用上一次的估算值。
 * </p>
 */
public final class QueueWaitTimeEstimator {

    private static final int POSITIONS_PER_MINUTE = 30;
    private static final int MIN_WAIT_MINUTES = 1;
    private static final int MAX_WAIT_MINUTES = 90;

    private int estimatedWaitMinutes;

    /** 使用最新序号更新最优估算，并返回展示用的等待时长。 */
    public int update(int queuePosition) {
        // A non-positive position keeps the previous estimate, or 1 if none exists yet.
        if (queuePosition <= 0) {
            if (estimatedWaitMinutes == 0) {
                estimatedWaitMinutes = MIN_WAIT_MINUTES;
            }
            return estimatedWaitMinutes;
        }

        // Ceiling division in long arithmetic, so positions near Integer.MAX_VALUE cannot
        // overflow: position 31 gives (31 + 29) / 30 = 2, and position 2701 gives 91, clamped to
        // 90.
        int current = (int) Math.min(
                (long) MAX_WAIT_MINUTES,
                Math.max((long) MIN_WAIT_MINUTES,
                        (queuePosition + (POSITIONS_PER_MINUTE - 1L)) / POSITIONS_PER_MINUTE));
        // Zero marks no estimate yet; after that only a smaller value replaces it, so 3 followed
        // by 5 still shows 3.
        if (estimatedWaitMinutes == 0 || current < estimatedWaitMinutes) {
            estimatedWaitMinutes = current;
        }
        return estimatedWaitMinutes;
    }

    /** 开始新的排队会话时清除上一轮的最优状态。 */
    public void reset() {
        estimatedWaitMinutes = 0;
    }
}
