/*
 * Creates named, non-daemon, normal-priority threads in the group of the thread that built the
 * factory. Each factory takes the next static pool number and numbers its own threads from 1; e.g.
 * the second factory's first thread is "crashCatch-2-thread-1".
 */
package codec.probe;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class CrashCatchThreadFactory implements ThreadFactory {
    public static final AtomicInteger poolNumber = new AtomicInteger(1);
    public final String namePrefix;
    public final ThreadGroup group;
    public final AtomicInteger threadNumber = new AtomicInteger(1);

    public CrashCatchThreadFactory() {
        this.group = Thread.currentThread().getThreadGroup();
        this.namePrefix = "crashCatch-" + poolNumber.getAndIncrement() + "-thread-";
    }

    @Override
    public final Thread newThread(Runnable r) {
        // A stack size of 0 requests no particular size.
        Thread t = new Thread(this.group, r, namePrefix + this.threadNumber.getAndIncrement(), 0);
        // A new thread inherits daemon status and priority from the thread calling newThread, so
        // both are reset here.
        if (t.isDaemon()) {
            t.setDaemon(false);
        }

        if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY);
        }

        return t;
    }
}
