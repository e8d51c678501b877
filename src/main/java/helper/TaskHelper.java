package helper;

import java.util.List;

import app.clean.ScanTask;

/**
 * Lets go of a screen's scan tasks when it closes: each is cancelled and loses its listener, so
 * no late result reaches the closed screen.
 */
public final class TaskHelper {

    private TaskHelper() {
    }

    public static void cancelTask(ScanTask task) {
        if (task == null) {
            return;
        }
        task.cancel();
        task.setListener(null);
    }

    public static void cancelAll(List<ScanTask> tasks) {
        if (tasks == null) {
            return;
        }
        for (ScanTask task : tasks) {
            cancelTask(task);
        }
    }
}
