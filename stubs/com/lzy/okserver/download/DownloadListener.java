// A stand-in for com.lzy.okserver.download.DownloadListener of okserver (not served): callbacks of
// one download, called on the main thread.
package com.lzy.okserver.download;

import java.io.File;

import task.DownloadTask;

public abstract class DownloadListener {
    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(DownloadTask progress);

    public abstract void onProgress(DownloadTask progress);

    public abstract void onError(DownloadTask progress);

    public abstract void onFinish(File file, DownloadTask progress);

    public abstract void onRemove(DownloadTask progress);
}
