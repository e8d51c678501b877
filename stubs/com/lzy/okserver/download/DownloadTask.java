// A stand-in for com.lzy.okserver.download.DownloadTask (not served): runs one download over
// HttpURLConnection, keeps its record in the download table and reports to its listeners on the
// main thread.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadTask implements Runnable {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final task.DownloadTask progress;
    private final Map<Object, DownloadListener> listeners = new ConcurrentHashMap<>();
    /** The transfer running now; pause and remove end it (its thread sees it is no longer current). */
    private volatile HttpURLConnection running;
    private volatile boolean stopped;

    public DownloadTask(String tag, String url, String folder) {
        progress = new task.DownloadTask();
        progress.tag = tag;
        progress.url = url;
        progress.folder = folder;
        progress.date = System.currentTimeMillis();
        progress.status = task.DownloadTask.NONE;
    }

    public DownloadTask(task.DownloadTask progress) {
        this.progress = progress;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(DownloadListener listener) {
        if (listener != null) {
            listeners.remove(listener.tag, listener);
        }
    }

    /** Stores the record (insert or replace). */
    public DownloadTask save() {
        if (progress.fileName != null && progress.folder != null && progress.filePath == null) {
            progress.filePath = new File(progress.folder, progress.fileName).getAbsolutePath();
        }
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public void start() {
        int status = progress.status;
        if (status == task.DownloadTask.WAITING || status == task.DownloadTask.LOADING
                || status == task.DownloadTask.FINISH) {
            return;
        }
        stopped = false;
        progress.status = task.DownloadTask.WAITING;
        save();
        post(new Callback() {
            @Override
            public void call(DownloadListener l) {
                l.onStart(progress);
            }
        });
        EXECUTOR.execute(this);
    }

    public void pause() {
        stop();
        if (progress.status == task.DownloadTask.WAITING || progress.status == task.DownloadTask.LOADING) {
            progress.status = task.DownloadTask.PAUSE;
            progress.speed = 0;
            DownloadManager.getInstance().replace(progress);
            post(new Callback() {
                @Override
                public void call(DownloadListener l) {
                    l.onProgress(progress);
                }
            });
        }
    }

    /** Stops the download and drops the record, and the file too when deleteFile is true. */
    public DownloadTask remove(boolean deleteFile) {
        stop();
        if (deleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
        post(new Callback() {
            @Override
            public void call(DownloadListener l) {
                l.onRemove(progress);
            }
        });
        return this;
    }

    /** Stops the transfer at once: its connection is closed, so a blocked read ends. */
    private void stop() {
        stopped = true;
        HttpURLConnection connection = running;
        running = null;
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        HttpURLConnection connection = null;
        try {
            File folder = new File(progress.folder);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // The file path is set only by save() when a file name is known. okserver, by
            // contrast, takes a name from the response when none was given. Here a missing name
            // leaves filePath null, new File(null) throws, and since the run is neither stopped
            // nor superseded the catch below marks it ERROR.
            File file = new File(progress.filePath);
            long start = file.exists() && progress.currentSize > 0 ? file.length() : 0;
            // The transfer goes over a plain HttpURLConnection, not okgo's OkHttp client, so only
            // the URL of the request is used. No request headers, parameters or client settings
            // from okgo apply, and the timeouts are the fixed 30 seconds set below.
            connection = (HttpURLConnection) new URL(progress.url).openConnection();
            running = connection;
            if (stopped) {
                return;
            }
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (start > 0) {
                connection.setRequestProperty("Range", "bytes=" + start + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IllegalStateException("HTTP " + code);
            }
            boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                start = 0;
            }
            long length = connection.getContentLengthLong();
            progress.totalSize = length < 0 ? -1 : start + length;
            progress.currentSize = start;
            progress.status = task.DownloadTask.LOADING;
            byte[] buffer = new byte[8192];
            long lastTime = SystemClock.elapsedRealtime();
            long lastSize = start;
            try (InputStream in = connection.getInputStream();
                 FileOutputStream out = new FileOutputStream(file, append)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (running != connection) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    progress.currentSize += read;
                    if (progress.totalSize > 0) {
                        progress.fraction = progress.currentSize * 1f / progress.totalSize;
                    }
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastTime >= 300) {
                        progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastTime);
                        lastTime = now;
                        lastSize = progress.currentSize;
                        DownloadManager.getInstance().replace(progress);
                        post(new Callback() {
                            @Override
                            public void call(DownloadListener l) {
                                l.onProgress(progress);
                            }
                        });
                    }
                }
            }
            progress.totalSize = progress.currentSize;
            progress.fraction = 1f;
            progress.speed = 0;
            progress.status = task.DownloadTask.FINISH;
            DownloadManager.getInstance().replace(progress);
            final File done = file;
            post(new Callback() {
                @Override
                public void call(DownloadListener l) {
                    l.onFinish(done, progress);
                }
            });
        } catch (Exception e) {
            if (stopped || running != connection) {
                return;
            }
            progress.status = task.DownloadTask.ERROR;
            progress.speed = 0;
            DownloadManager.getInstance().replace(progress);
            post(new Callback() {
                @Override
                public void call(DownloadListener l) {
                    // A failure is a change of state too: onProgress shows it, then onError.
                    l.onProgress(progress);
                    l.onError(progress);
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private interface Callback {
        void call(DownloadListener l);
    }

    private void post(final Callback callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : listeners.values()) {
                    callback.call(l);
                }
            }
        });
    }
}
