/*
 * Static entry point that lazily creates one shared DefaultTaskDispatcher and forwards submissions
 * and enqueues to it.
 */
package task;

import java.util.List;

public class TaskManager {
     /**
      * volatile so the double-checked creation in getDispatcher publishes a fully built dispatcher
      * to other threads.
      */
     private static volatile TaskDispatcher dispatcher;
	public static void cancelAll() {
		// Skips cancelling when no dispatcher exists yet, so calling this does not create one.
		if (dispatcher != null) {
			getDispatcher().cancelAll();
		}
	}

    public static TaskDispatcher getDispatcher() {
        // The second check inside the lock stops two threads from each creating a dispatcher.
        if (dispatcher == null) {
            synchronized (TaskManager.class) {
                if (dispatcher == null) {
                    dispatcher = new dispatch.DefaultTaskDispatcher();
                }
            }
        }
        return dispatcher;
    }

    public static int enqueue(String cacheKey, List<String> urls, UrlMapper mapper) {
        return getDispatcher().enqueue(cacheKey, urls, mapper);
    }

    public static void submit(TaskConfig config) {
        getDispatcher().submit(config);
    }

}
