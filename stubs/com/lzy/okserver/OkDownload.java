// A stand-in for com.lzy.okserver.OkDownload (not served): the map of download runners by tag.
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();
    private final Map<String, DownloadTask> taskMap = new LinkedHashMap<>();
    private String folder = Environment.getExternalStorageDirectory() + File.separator + "download" + File.separator;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The runner for tag, made for this request when there is none yet. */
    public static DownloadTask request(String tag, GetRequest<File> request) {
        synchronized (INSTANCE.taskMap) {
            DownloadTask task = INSTANCE.taskMap.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request.getUrl(), INSTANCE.folder);
                INSTANCE.taskMap.put(tag, task);
            }
            return task;
        }
    }

    /** A runner for a stored record (it is not started). */
    public static DownloadTask restore(task.DownloadTask progress) {
        synchronized (INSTANCE.taskMap) {
            DownloadTask task = INSTANCE.taskMap.get(progress.tag);
            if (task == null) {
                task = new DownloadTask(progress);
                INSTANCE.taskMap.put(progress.tag, task);
            }
            return task;
        }
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    /** The runner for tag; a record stored by an earlier run gets its runner here (not started). */
    public DownloadTask getTask(String tag) {
        synchronized (taskMap) {
            DownloadTask runner = taskMap.get(tag);
            if (runner == null && tag != null) {
                task.DownloadTask progress = com.lzy.okgo.db.DownloadManager.getInstance().get(tag);
                if (progress != null) {
                    runner = new DownloadTask(progress);
                    taskMap.put(tag, runner);
                }
            }
            return runner;
        }
    }

    public void removeTask(String tag) {
        synchronized (taskMap) {
            taskMap.remove(tag);
        }
    }

    /** Removes every runner and its record, with the files when deleteFiles is true. */
    public void removeAll(boolean deleteFiles) {
        List<DownloadTask> tasks;
        for (task.DownloadTask progress : com.lzy.okgo.db.DownloadManager.getInstance().query(null, null, null, null, null, null, null)) {
            getTask(progress.tag);
        }
        synchronized (taskMap) {
            tasks = new ArrayList<>(taskMap.values());
        }
        for (DownloadTask task : tasks) {
            task.remove(deleteFiles);
        }
        com.lzy.okgo.db.DownloadManager.getInstance().clear();
    }
}
