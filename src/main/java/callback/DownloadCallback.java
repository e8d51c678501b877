package callback;

import download.DownloadTask;

/** Hears the progress of a download that ends in a result of type T. */
public interface DownloadCallback<T> {

    void onProgress(DownloadTask task);
}
