/*
 * Turns a numeric scan type into a new task. Each listed type gets its own BaseScanTask subclass,
 * created fresh on every call and returned as a ScanTask. For example, type 12 gives an
 * ImageFileLoader and type 8 a DownloadFileLoader.
 */
package app.clean;

import app.scan.DocumentFileLoader;
import app.scan.DownloadFileLoader;
import app.scan.ImageFileLoader;
import app.scan.LargeFileLoader;
import app.scan.SimilarPhotoScanner;
import app.scan.SmallPhotoScanner;
import app.scan.VideoFileLoader;
import app.scan.VideoScanner;

/**
 * 扫描任务工厂
 */
public class ScanTaskFactory {
    public static ScanTask createTask(int type) {
        BaseScanTask task;
        switch (type) {
            case 12:
                task = new ImageFileLoader();
                break;
            case 13:
                task = new SmallPhotoScanner();
                break;
            case 5:
                task = new VideoFileLoader();
                break;
            case 6:
                task = new VideoScanner();
                break;
            case 15:
                task = new SimilarPhotoScanner();
                break;
            case 7:
                task = new DocumentFileLoader();
                break;
            case 14:
                task = new LargeFileLoader();
                break;
            case 8:
                task = new DownloadFileLoader();
                break;
            default:
                // Types not listed, such as 1 or 9, give null, so callers must check the result
                // before calling start or setListener.
                task = null;
                break;
        }
        return task;
    }
}
