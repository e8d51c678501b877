/*
 * Keeps one pending wrapper per tag in a shared map that is guarded by its own lock. Posting swaps
 * the map entry and removes the old callback from the handler, and cancel removes both.
 */
package task;

import android.os.Handler;
import util.MainHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Tag-keyed delayed tasks on the main looper: posting under a tag replaces the task still waiting
 * under that tag.
 */
public class DelayedTaskHelper {

    private static final Handler HANDLER = MainHandler.getInstance();

    private static final Map<String, Runnable> TASKS = new HashMap<>();

    public static void postDelayed(final String tag, final Runnable runnable, long delayMillis) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (TASKS) {
                    // A wrapper runs only while it is still its tag's entry, so one that was
                    // replaced or cancelled after being dequeued does nothing.
                    if (TASKS.get(tag) != this) {
                        return;
                    }
                    TASKS.remove(tag);
                }
                // The task runs outside the lock, so it can post or cancel again itself.
                runnable.run();
            }
        };
        synchronized (TASKS) {
            Runnable old = TASKS.put(tag, wrapper);
            if (old != null) {
                HANDLER.removeCallbacks(old);
            }
        }
        HANDLER.postDelayed(wrapper, delayMillis);
    }

    public static void cancel(String tag) {
        synchronized (TASKS) {
            Runnable old = TASKS.remove(tag);
            if (old != null) {
                HANDLER.removeCallbacks(old);
            }
        }
    }
}
