/*
 * Mutable wrapper for a single public DownloadTask reference, set at construction.
 */
package app.model;

import task.DownloadTask;

public class TaskHolder {
    public DownloadTask task;

    public TaskHolder(DownloadTask downloadTask) {
        task = downloadTask;
    }
}
