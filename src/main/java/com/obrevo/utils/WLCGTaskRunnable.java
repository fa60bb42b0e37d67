package com.obrevo.utils;

import com.obrevo.utils.log.WLLog;

/**
 * A named unit of work with a priority. Sorting a list of tasks puts the highest priority first
 * (e.g. 101 before 29 before 10 before -100); tasks of equal priority keep their order, since
 * Collections.sort is stable.
 */
public abstract class WLCGTaskRunnable implements Runnable, Comparable<WLCGTaskRunnable> {
    private static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("TaskRunnable");

    private final String taskName;
    private final int priority;

    public WLCGTaskRunnable(String taskName, int priority) {
        this.taskName = taskName;
        this.priority = priority;
    }

    public String getTaskName() {
        return taskName;
    }

    public abstract void runImpl();

    /**
     * Runs runImpl. An exception is logged with the task's name and not passed on, so a queue of
     * tasks drained one after another goes on past a failing one.
     */
    @Override
    public void run() {
        try {
            runImpl();
        } catch (Exception e) {
            WLLog.e(TAG, "task[" + taskName + "] has exception", e);
        }
    }

    @Override
    public int compareTo(WLCGTaskRunnable other) {
        return Integer.compare(other.priority, this.priority);
    }
}
