package app.storage;

import java.io.File;

import document.FileResult;
import task.DownloadTask;

/**
 * Finds the storage entry of a downloaded file.
 */
public class FileOpenHelper {

    /** The entry of file, or null when nothing is stored there. */
    public static FileResult findDocument(File file, DownloadTask task) {
        return file.exists() ? new FileResult(file) : null;
    }

    /** The entry of file; a missing folder is made when isDirectory is true. */
    public static FileResult getDocument(File file, boolean isDirectory, DownloadTask task) {
        if (isDirectory && !file.exists()) {
            file.mkdirs();
        }
        return new FileResult(file);
    }

    /** The entry of file inside the given download folder. */
    public static FileResult findFile(File file, String folderPath, String folderUri) {
        return new FileResult(file);
    }

    /** Makes an empty file (or folder when isDirectory) and returns its entry; null when that fails. */
    public static FileResult createFile(File file, boolean isDirectory, String folderPath, String folderUri, String mimeType) {
        try {
            if (isDirectory) {
                if (!file.isDirectory() && !file.mkdirs()) {
                    return null;
                }
            } else {
                File parent = file.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                if (!file.exists() && !file.createNewFile()) {
                    return null;
                }
            }
            return new FileResult(file);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
