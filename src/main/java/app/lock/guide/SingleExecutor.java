/*
 * Shares one lazily created worker thread that runs at most one task while one more waits. The
 * queue holds a single task, and DiscardOldestPolicy drops the waiting one when another arrives.
 * For example, with A running and B queued, submitting C discards B. shutdownExecutor stops only
 * the current instance, and the next getExecutor call then creates a new one.
 */
package app.lock.guide;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import thread.NamedThreadFactory;

public class SingleExecutor {
    private static volatile ThreadPoolExecutor executor;

    public static Executor getExecutor() {
        // Double-checked locking on the volatile field ensures that concurrent first callers
        // create only one executor.
        if (executor == null) {
            synchronized (SingleExecutor.class) {
                if (executor == null) {
                    executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.MINUTES,
                            new LinkedBlockingQueue<Runnable>(1), new NamedThreadFactory("pro-wallpaper"), new ThreadPoolExecutor.DiscardOldestPolicy());
                }
            }
        }
        return executor;
    }

    public static void shutdownExecutor(Executor executor) {
        synchronized (SingleExecutor.class) {
            // Passing an earlier, stale executor leaves the current one running. shutdownNow
            // interrupts the running task and drops the queued one.
            if (SingleExecutor.executor == executor) {
                SingleExecutor.executor.shutdownNow();
                SingleExecutor.executor = null;
            }
        }
    }
}
