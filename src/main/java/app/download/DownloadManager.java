/*
 * Starts downloads, keeps an in-memory list of download records and reacts to download events.
 * download() either queues the URL with OkDownload under the shared listener or, for base64 JPEG
 * or PNG data URLs, writes the image directly and records it as a finished task. The tasks list
 * mirrors the database: reloadTasks replaces it from DownloadDao.queryAll, and addTask appends a
 * task only after a successful insert. The listener updates progress notifications, posts events
 * on start and finish, and passes each finished file to the media scanner through the shared
 * completedTask field.
 */
package app.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import bus.EventDispatcher;
import res.IconRes;
import util.AppContext;
import util.Logger;
import event.DownloadingEvent;
import app.model.TaskHolder;
import notify.NotificationState;
import app.settings.DownloadPathManager;
import app.utils.SystemUtils;

import com.android.webviewlib.WebViewMenuHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.model.ProgressExtra1;

import task.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadManager {
    /**
     * Cached copy of the stored records; findTaskByUrl searches only this list, so its answers are
     * as current as the last reloadTasks or addTask.
     */
    private final List<DownloadTask> tasks = new ArrayList<>();
    private int taskLimit = IconRes.downloadIcon;
    private PendingIntentProvider intentProvider;
    private CustomIntentProvider customIntentProvider;
    private static volatile DownloadManager instance;

    private DownloadManager() {
    }

    /**
     * Double-checked locking; the volatile field lets later callers skip the lock once the
     * instance has been published.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }

        return instance;
    }

    public void download(String url, String oldFileName, String mimeType) {
        // The requested name is passed through SystemUtils.uniqueFileName for the download folder,
        // and the MIME type is then derived from the resulting name.
        final String fileName = SystemUtils.uniqueFileName(DownloadPathManager.getInstance().getFolderPath(), oldFileName);
        final String realMimeType = getMimeType(fileName, mimeType);

        Logger.log("DevLog", "Download fileName : " + fileName + " Url : " + url + " mimeType = " + realMimeType);

        DownloadPathManager.getInstance().prepareFolder();

        GetRequest<File> fileRequest = OkGo.get(url);
        // The tag links the okgo request, the stored record and the queued task; the millisecond
        // suffix keeps two downloads of the same URL apart.
        final String taskTag = url + '_' + System.currentTimeMillis();
        final ProgressExtra1 progressExtra = new ProgressExtra1(taskTag);
        progressExtra.mFolderAbsolutePath = DownloadPathManager.getInstance().getFolderPath();
        progressExtra.mFolderContentUri = DownloadPathManager.getInstance().getFolderUri();
        progressExtra.mMimeType = realMimeType;
        // Only URLs containing a base64 JPEG or PNG data marker take the direct-save branch; every
        // other URL, including other data URLs, is queued with OkDownload.
        if (!url.contains("data:image/jpeg;base64,") && !url.contains("data:image/png;base64,")) {
            OkDownload
                    .request(taskTag, fileRequest)
                    .fileName(fileName)
                    .extra1(progressExtra)
                    .register(listener)
                    .save()
                    .start();
            // Rebuilds the list from the database after the task is saved and started, so the new
            // download appears in it.
            reloadTasks();
        } else {
            // base64 images are written directly and recorded as an already finished task
            final String filePath = DownloadPathManager.getInstance().getFolderPath() + "/" + fileName;

            WebViewMenuHandler.saveImage(url, filePath, new Runnable() {
                @Override
                public void run() {
                    DownloadTask task = new DownloadTask();
                    task.url = url;
                    task.tag = taskTag;
                    task.folder = DownloadPathManager.getInstance().getFolderPath();
                    task.fileName = fileName;
                    task.filePath = filePath;

                    // Both sizes are read from the file that saveImage has just written, so they
                    // are equal and fraction is set to full.
                    File f = new File(task.filePath);
                    task.totalSize = f.length();
                    task.currentSize = f.length();
                    task.fraction = 1.0f;
                    // status 5 marks the task as finished
                    task.status = 5;
                    task.date = System.currentTimeMillis();
                    task.extra1 = progressExtra;

                    // addTask inserts the record and, only on success, adds it to the list and
                    // restores it into OkDownload.
                    DownloadManager.getInstance().addTask(task);

                    EventDispatcher.getInstance().post(new TaskHolder(task));
                }
            });
        }
    }

    public Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public String getMimeType(String fileName, String mimeType) {
        try {
            String fileExtension = "";
            // The extension is whatever follows the last dot, and a trailing dot yields none:
            // "a.pdf" gives "pdf", while "a." and "a" give nothing.
            int index = fileName.lastIndexOf(".");
            if (index != -1 && index != fileName.length() - 1) {
                fileExtension = fileName.substring(index + 1);
            }

            if (!TextUtils.isEmpty(fileExtension)) {
                // A type known for the extension wins over the caller's type; an exception here,
                // such as one from a null name, falls through to the caller's type.
                String realMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                if (!TextUtils.isEmpty(realMimeType)) {
                    return realMimeType;
                }
            }
        } catch (Exception e) {
        }

        if (TextUtils.isEmpty(mimeType) || "*/*".equals(mimeType) || "application/octet-stream".equals(mimeType)) {
            return "file/*";
        }

        return mimeType;
    }

    public void setCustomIntentProvider(CustomIntentProvider customIntentProvider) {
        this.customIntentProvider = customIntentProvider;
    }

    public int getTaskLimit() {
        return taskLimit;
    }

    public PendingIntentProvider getIntentProvider() {
        // Lazily creates a provider whose open, continue and cancel intents are all null;
        // intentProvider is assigned nowhere else in this class.
        if (intentProvider == null) {
            intentProvider = new PendingIntentProvider() {
                @Override
                public PendingIntent getOpenIntent(String tag) {
                    return null;
                }

                @Override
                public PendingIntent getContinueIntent(String tag) {
                    return null;
                }

                @Override
                public PendingIntent getCancelIntent(String tag) {
                    return null;
                }
            };
        }

        return intentProvider;
    }

    public CustomIntentProvider getCustomIntentProvider() {
        return customIntentProvider;
    }

    /**
     * On a failed insert neither the list nor OkDownload is changed.
     */
    public void addTask(DownloadTask task) {
        if (DownloadDao.insertTask(task)) {
            tasks.add(task);
            OkDownload.restore(task);
        }
    }

    /**
     * Returns the first task whose url equals url, or null.
     */
    public DownloadTask findTaskByUrl(String url) {
        if (tasks.size() == 0) {
            return null;
        }

        for (DownloadTask task : tasks) {
            if (task.url.equals(url)) {
                return task;
            }
        }

        return null;
    }

    public void reloadTasks() {
        tasks.clear();
        tasks.addAll(DownloadDao.queryAll());
    }

    public void removeTasks(ArrayList<DownloadTask> list) {
        for (DownloadTask item : list) {
            if (item != null) {
                // Only tasks the queue still holds are removed; null items and items with no
                // queued task are skipped, and the list is rebuilt from the database once, after
                // the loop.
                com.lzy.okserver.download.DownloadTask task = OkDownload.getInstance().getTask(item.tag);
                if (task != null) {
                    task.remove(true);
                }
            }
        }
        reloadTasks();
    }

    public void removeTask(DownloadTask item) {
        if (item != null) {
            com.lzy.okserver.download.DownloadTask task = OkDownload.getInstance().getTask(item.tag);
            if (task != null) {
                task.remove(true);
            }
        }
        // Reloading after the removal keeps the list in step with whatever the queue's removal
        // left in the database.
        reloadTasks();
    }
    
    public void cancelAll() {
        // The list is cleared directly instead of being reloaded from the database.
        OkDownload.getInstance().removeAll(true);
        tasks.clear();
    }

    /**
     * Shared by every queued download through register(listener). It is declared before the fields
     * its callbacks use, which works because those fields are read only when a callback runs.
     */
    private final DownloadListener listener = new DownloadListener("AllDownloadListener") {
        @Override
        public void onError(DownloadTask task) {

        }

        @Override
        public void onProgress(DownloadTask task) {

            // The same taskListeners map of NotificationState values is passed on every call, so
            // state kept in it outlives a single callback.
            SystemUtils.showDownloadNotification(
                    getContext(),
                    notificationManager,
                    taskListeners,
                    task);
        }

        @Override
        public void onStart(DownloadTask task) {
            EventDispatcher.getInstance().post(new DownloadingEvent());
        }

        @Override
        public void onRemove(DownloadTask task) {
        }

        @Override
        public void onFinish(File file, DownloadTask task) {
            // Set before connectScanner, which reads it either at once or when the scanner
            // connection comes up.
            completedTask = task;
            connectScanner();
            EventDispatcher.getInstance().post(new TaskHolder(task));
            SystemUtils.showDownloadNotification(getContext(),
                    notificationManager,
                    taskListeners,
                    task);
        }
    };

    private final HashMap<String, NotificationState> taskListeners = new HashMap<>();
    private DownloadTask completedTask;
    /**
     * Built with the application context while the singleton is constructed; it is connected on
     * demand and disconnected after each scan.
     */
    private final MediaScannerConnection mediaScanner = new MediaScannerConnection(
            getContext(),
            new MediaScannerConnection.MediaScannerConnectionClient() {
                public void onMediaScannerConnected() {
                    // Scans whatever completedTask holds when the connection comes up, which is
                    // the latest finished download at that moment.
                    if (completedTask != null && completedTask.filePath != null) {
                        mediaScanner.scanFile(completedTask.filePath, completedMimeType());
                    }
                }

                public void onScanCompleted(String path, Uri uri) {
                    // Disconnecting after each scan lets the next completed download connect
                    // again. While connected, connectScanner scans through a separate connection.
                    mediaScanner.disconnect();
                }
            });
    private final NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);

    public void connectScanner() {
        // While the long-lived connection is still open, a one-off static scan handles the new
        // file, with no completion callback.
        if (mediaScanner.isConnected()) {
            if (completedTask != null && completedTask.filePath != null) {
                MediaScannerConnection.scanFile(getContext(), new String[]{completedTask.filePath}, new String[]{completedMimeType()}, null);
            }
            return;
        }
        mediaScanner.connect();
    }

    /** The MIME type stored with the completed download, or any type when it has none. */
    private String completedMimeType() {
        return completedTask.extra1 instanceof ProgressExtra1 ? ((ProgressExtra1) completedTask.extra1).mMimeType : "*/*";
    }

    /**
     * Supplies notification actions for each download tag; the default from getIntentProvider
     * returns null for all three.
     */
    public interface PendingIntentProvider {
        PendingIntent getOpenIntent(String tag);

        PendingIntent getContinueIntent(String tag);

        PendingIntent getCancelIntent(String tag);
    }
}
