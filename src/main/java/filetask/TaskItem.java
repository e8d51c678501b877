package filetask;

import android.content.Context;

import callback.TaskData;

/**
 * One unit of a file task: its data and the work done on it.
 */
public abstract class TaskItem<T extends TaskData> {

    private final T data;

    protected TaskItem(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /** Does the item's work; false when it failed. */
    public abstract boolean execute(Context context);
}
