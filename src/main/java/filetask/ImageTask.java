package filetask;

import android.content.Context;
import android.util.SparseArray;

import java.util.List;

import callback.ProgressListener;
import callback.TaskData;
import listener.ItemListener;
import util.MainHandler;

/**
 * Runs its items one after another on the thread that runs it, telling the listeners of each
 * step (the progress listener on the main thread). It can be paused, resumed and stopped from another thread; a stopped task skips the items
 * left. Running tasks are found by id.
 */
public class ImageTask implements Runnable {

    /** Told once all items have run (or the task was stopped). */
    public interface CompletionListener {
        void onCompleted(List<TaskItem<? extends TaskData>> items, int successCount);
    }

    private static final SparseArray<ImageTask> TASKS = new SparseArray<>();
    private static int nextId;

    private final Context context;
    private final List<TaskItem<? extends TaskData>> items;
    private final int id;
    private ProgressListener progressListener;
    private ItemListener itemListener;
    private CompletionListener completionListener;
    private boolean silent;
    private boolean paused;
    private volatile boolean stopped;
    private volatile boolean finished;

    public ImageTask(Context context, List<TaskItem<? extends TaskData>> items) {
        this.context = context.getApplicationContext();
        this.items = items;
        synchronized (TASKS) {
            id = ++nextId;
            TASKS.put(id, this);
        }
    }

    public static ImageTask findById(int id) {
        synchronized (TASKS) {
            return TASKS.get(id);
        }
    }

    public ImageTask setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    /** A silent task shows nothing of its own (no notification); its listeners are told as usual. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isFinished() {
        return finished;
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    public synchronized void stop() {
        stopped = true;
        paused = false;
        notifyAll();
    }

    private synchronized void waitWhilePaused() {
        while (paused && !stopped) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    @Override
    public void run() {
        int done = 0;
        int succeeded = 0;
        for (TaskItem<? extends TaskData> item : items) {
            waitWhilePaused();
            if (stopped) {
                break;
            }
            if (progressListener != null) {
                MainHandler.getInstance().post(() -> progressListener.onItemStart(context, id));
            }
            if (itemListener != null) {
                itemListener.onPrepare(context, item);
            }
            boolean ok = item.execute(context);
            if (ok) {
                succeeded++;
            }
            if (itemListener != null) {
                itemListener.onFinish(context, item, ok);
            }
            done++;
            int progress = done;
            if (progressListener != null) {
                MainHandler.getInstance().post(() -> progressListener.onProgress(context, id, progress, items.size()));
            }
        }
        finished = true;
        synchronized (TASKS) {
            TASKS.remove(id);
        }
        if (completionListener != null) {
            completionListener.onCompleted(items, succeeded);
        }
    }
}
