/*
 * Lazily builds two fixed-size thread pools, four threads for general work and three for
 * downloads. Each pool is created once, under the class lock, on the first call to its getter, and
 * every later caller reuses it. execute hands a task to the general pool.
 */
package executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Background thread pools: one for general work, one for downloads. */
public class BackgroundExecutor {

    /**
     * Volatile so that a thread reading the field outside the lock sees a fully built pool.
     */
    private static volatile Executor defaultExecutor;

    private static volatile Executor downloadExecutor;

    public static Executor getDefault() {
        if (defaultExecutor == null) {
            synchronized (BackgroundExecutor.class) {
                if (defaultExecutor == null) {
                    defaultExecutor = newPool("background", 4);
                }
            }
        }
        return defaultExecutor;
    }

    public static Executor getDownloadExecutor() {
        if (downloadExecutor == null) {
            synchronized (BackgroundExecutor.class) {
                if (downloadExecutor == null) {
                    downloadExecutor = newPool("download", 3);
                }
            }
        }
        return downloadExecutor;
    }

    public static void execute(Runnable runnable) {
        getDefault().execute(runnable);
    }

    private static Executor newPool(final String name, int threads) {
        // Core and maximum sizes are equal and the queue is unbounded, so at most that many tasks
        // run at once and the rest wait in order.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                // Threads are named after the pool, e.g. "download-1", "download-2".
                Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM from exiting.
                thread.setDaemon(true);
                return thread;
            }
        });
        // Idle threads end after 30 seconds, so an unused pool holds none.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
