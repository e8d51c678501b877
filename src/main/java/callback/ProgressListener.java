package callback;

import android.content.Context;

/**
 * Told, on the main thread, when a file task starts an item and how many of its items are done.
 */
public interface ProgressListener {
    void onItemStart(Context context, int taskId);

    void onProgress(Context context, int taskId, int progress, int total);
}
