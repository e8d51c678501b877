/*
 * Keeps running tasks in a concurrent map keyed by task key; that map is the only record of what
 * runs. submit registers a task and runs it on its executor. The run loop checks at every file
 * that the map still holds this exact task object. Cancelling therefore just removes the entry,
 * and only a task still registered when it ends sends its final callbacks. All callbacks go
 * through deliver, onto the task's handler or the main thread.
 */
package dispatch;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import task.ListTask;
import task.TaskConfig;
import task.TaskDispatcher;
import task.TaskListener;
import task.UrlMapper;

/**
 * Downloads the files of a {@link ListTask} one after another on the task's executor. Each URL is
 * fetched from the address its path mapper gives and stored at the local path its URL mapper
 * gives. The listener gets onProgress(key, files done, file count), then onError(key, 0) and
 * onComplete(key) on success, or onError(key, 1) on failure.
 */
public class DefaultTaskDispatcher implements TaskDispatcher {
    /** File states returned by enqueue. */
    public static final int STATE_NONE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_DOWNLOADED = 3;

    /**
     * A key is present only while its task runs. Removal is how cancellation and completion are
     * signalled to the worker.
     */
    private final Map<String, TaskConfig> tasks = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Drops the callback when the task is not registered (config null) or has no listener.
     * Otherwise it posts to the task's handler if one is set, else to the main thread.
     */
    private void deliver(TaskConfig config, Runnable callback) {
        if (config == null || config.getListener() == null) {
            return;
        }
        TaskHandler handler = config.getHandler();
        if (handler != null) {
            handler.post(callback);
        } else {
            mainHandler.post(callback);
        }
    }

    @Override
    public void reportProgress(final String key, final long current, final long total) {
        final TaskConfig config = tasks.get(key);
        // The config is looked up at call time, so progress for a finished or cancelled key is
        // dropped.
        deliver(config, () -> config.getListener().onProgress(key, current, total));
    }

    @Override
    public void submit(final TaskConfig config) {
        // Only enabled ListTask configs are run; anything else is ignored without a callback.
        if (!config.isEnabled() || !(config instanceof ListTask)) {
            return;
        }
        // putIfAbsent drops a second submit of a key that is already running, so each key has at
        // most one worker.
        if (tasks.putIfAbsent(config.getKey(), config) != null) {
            return;
        }
        config.getExecutor().execute(() -> run((ListTask) config));
    }

    private void run(ListTask task) {
        String key = task.getKey();
        List<String> urls = task.getUrls();
        int total = urls.size();
        try {
            for (int i = 0; i < total; i++) {
                // The object identity check stops the loop after cancelTask, and also when a new
                // task took the same key. A file already downloading still finishes first.
                if (tasks.get(key) != task) {
                    return;
                }
                String url = urls.get(i);
                File target = new File(task.getUrlMapper() != null ? task.getUrlMapper().resolve(url) : url);
                // Cache mode 0 always downloads. Any other mode skips files already at the target,
                // but they still count toward progress.
                if (task.getCacheMode() == 0 || !target.exists()) {
                    String source = task.getPathMapper() != null ? task.getPathMapper().transform(url) : url;
                    downloadWithRetries(task, source, target);
                }
                if (tasks.get(key) == task) {
                    // After the 3rd of 5 files this reports onProgress(key, 3, 5).
                    final int done = i + 1;
                    deliver(task, () -> task.getListener().onProgress(key, done, total));
                }
            }
            // remove(key, task) succeeds only if the entry is still this task, so a cancelled or
            // replaced task sends no final callback. Success is reported as onError(key, 0)
            // followed by onComplete.
            if (tasks.remove(key, task)) {
                deliver(task, () -> {
                    TaskListener listener = task.getListener();
                    listener.onError(key, 0);
                    listener.onComplete(key);
                });
            }
        } catch (Exception e) {
            // Any exception ends the whole task, including one from a mapper. The remaining files
            // are not tried.
            if (tasks.remove(key, task)) {
                deliver(task, () -> task.getListener().onError(key, 1));
            }
        }
    }

    private void downloadWithRetries(TaskConfig config, String source, File target) throws IOException {
        IOException last = null;
        // Retries count extra attempts: retries 2 allows up to 3 downloads before the last
        // IOException is thrown.
        for (int attempt = 0; attempt <= config.getRetries(); attempt++) {
            try {
                download(config, source, target);
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        throw last;
    }

    private static void download(TaskConfig config, String source, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Data is written to a .tmp file and then renamed. A partial file never sits at the target
        // path, where the cache check or enqueue would take it as complete.
        File temp = new File(target.getPath() + ".tmp");
        URLConnection connection = new URL(source).openConnection();
        connection.setConnectTimeout(config.getConnectTimeout());
        connection.setReadTimeout(config.getReadTimeout());
        try {
            if (connection instanceof HttpURLConnection) {
                // Any HTTP status other than 200 is an IOException and so is retried. Connections
                // that are not HTTP skip the check.
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + code + " for " + source);
                }
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // The old target is deleted first because File.renameTo can fail when the destination
            // exists.
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot rename " + temp);
            }
        } finally {
            // After a successful rename the temp file is already gone. After a failure this
            // removes the partial data.
            temp.delete();
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }

    @Override
    public void cancelTask(String key) {
        // No callback is sent; the worker stops at its next identity check.
        tasks.remove(key);
    }

    @Override
    public void cancelAll() {
        // Same as cancelTask for every key: no callbacks, and each worker stops at its next check.
        tasks.clear();
    }

    @Override
    public void updateProgress(String id, long progress, long total) {
        reportProgress(id, progress, total);
    }

    @Override
    public void updateState(final String id, final int state) {
        // The state code is delivered through onError while the task stays registered.
        final TaskConfig config = tasks.get(id);
        deliver(config, () -> config.getListener().onError(id, state));
    }

    @Override
    public void finishTask(final String key) {
        // Removes the task and reports success the same way run does. For an unknown key, config
        // is null and nothing is delivered.
        final TaskConfig config = tasks.remove(key);
        deliver(config, () -> {
            TaskListener listener = config.getListener();
            listener.onError(key, 0);
            listener.onComplete(key);
        });
    }

    @Override
    public void removeTask(String key) {
        tasks.remove(key);
    }

    @Override
    public void failTask(final String key, final int state) {
        // Removes the task, then delivers the given state as its error code.
        final TaskConfig config = tasks.remove(key);
        deliver(config, () -> config.getListener().onError(key, state));
    }

    /**
     * {@link #STATE_RUNNING} while a task with this key runs, {@link #STATE_DOWNLOADED} when every
     * URL's local file exists, else {@link #STATE_NONE}.
     */
    @Override
    public int enqueue(String key, List<String> urls, UrlMapper mapper) {
        // A running key reports STATE_RUNNING before any file is checked.
        if (key != null && tasks.containsKey(key)) {
            return STATE_RUNNING;
        }
        if (urls == null || urls.isEmpty()) {
            return STATE_NONE;
        }
        for (String url : urls) {
            // One missing file is enough: with 2 of 3 files present the result is STATE_NONE.
            if (!new File(mapper != null ? mapper.resolve(url) : url).exists()) {
                return STATE_NONE;
            }
        }
        return STATE_DOWNLOADED;
    }
}
