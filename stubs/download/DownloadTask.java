// Stand-in for the maker's network library: the progress record of one file download.
package download;

public class DownloadTask {

    public long totalLength = -1;
    public long currentLength;
    public String fileName;
    public String filePath;
    /** 2 while downloading. */
    public int state;
    public String url;
    public String originalUrl;

    public interface ProgressCallback {
        void onProgressChanged(DownloadTask task);
    }

    /** Counts the bytes just written; the callback hears of each new whole percent. */
    public static void updateProgress(DownloadTask task, int bytes, ProgressCallback callback) {
        long before = task.totalLength > 0 ? task.currentLength * 100 / task.totalLength : 0;
        task.currentLength += bytes;
        long after = task.totalLength > 0 ? task.currentLength * 100 / task.totalLength : 0;
        if (after != before && callback != null) {
            callback.onProgressChanged(task);
        }
    }
}
