/*
 * Lazily builds one process-wide thread pool, using double-checked locking on a volatile field so
 * concurrent first callers share one instance.
 */
package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SharedExecutor {

    private static volatile Executor executor;

    public static Executor getExecutor() {
        if (executor == null) {
            synchronized (SharedExecutor.class) {
                if (executor == null) {
                    // With an unbounded queue, tasks wait for the single core thread and the pool
                    // does not grow to its second.
                    executor = new ThreadPoolExecutor(1, 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
                }
            }
        }
        return executor;
    }
}
