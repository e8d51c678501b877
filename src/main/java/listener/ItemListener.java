package listener;

import android.content.Context;

import callback.TaskData;
import filetask.TaskItem;

/**
 * Told, on the task's thread, before a file task works on an item and when it has (succeed: the
 * item's work was done).
 */
public interface ItemListener {
    void onPrepare(Context context, TaskItem<? extends TaskData> taskItem);

    void onFinish(Context context, TaskItem<? extends TaskData> taskItem, boolean succeed);
}
