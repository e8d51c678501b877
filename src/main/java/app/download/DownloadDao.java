/*
 * Reads and writes download records through the okgo database singleton, and renames downloaded
 * files on disk. The query methods differ only in their status filter (every row, rows whose
 * status is not 5, or rows whose status is 5) and in the ORDER BY text they build. insertTask and
 * updateTask each write one record. renameTask picks one of three ways to rename the file, by
 * storage mode and by whether the path is writable, and only after the file is renamed does
 * updateFileName change the stored record and the queued download's copy.
 */
package app.download;

import java.io.File;
import java.util.List;

import com.lzy.okserver.OkDownload;

import app.file.FileOperation;
import document.FileResult;
import task.DownloadTask;
import app.storage.FileOpenHelper;
import app.storage.StorageHelper;

public class DownloadDao {

    public static List<DownloadTask> queryAll() {
        return queryAllByDate(true);
    }

    public static List<DownloadTask> queryAllByDate(boolean inDateAsc) {
        // Builds "date ASC" or "date DESC" with no selection, so every stored record comes back.
        String sortOrder = "date"
                + (inDateAsc ? " ASC" : " DESC");
        return com.lzy.okgo.db.DownloadManager.getInstance()
                .query(null, null, null, null, null, sortOrder, null);
    }

    public static List<DownloadTask> queryUnfinishedByDate(boolean inDateAsc) {
        // Binding "5" here keeps every record that has not reached status 5, the finished status
        // that DownloadManager gives completed downloads.
        String selection = "status not in(?)";
        String[] selectionArgs = new String[]{"5"};
        String sortOrder = "date"
                + (inDateAsc ? " ASC" : " DESC");
        return com.lzy.okgo.db.DownloadManager.getInstance()
                .query(null, selection, selectionArgs, null, null, sortOrder, null);
    }

    public static List<DownloadTask> queryUnfinishedSorted(boolean asc, String sortBy) {
        String selection = "status not in(?)";
        String[] selectionArgs = new String[]{"5"};
        // sortBy goes into the ORDER BY text as it is, so it has to name a column of the queried
        // table.
        String sortOrder = sortBy + (asc ? " ASC" : " DESC");

        // File names get a lower-cased key first and the raw column as a tiebreak: sortBy
        // "fileName" with asc true gives "LOWER(fileName), fileName ASC".
        if ("fileName".equals(sortBy)) {
            sortOrder = "LOWER(" + sortBy + "), " + sortOrder;
        }

        return com.lzy.okgo.db.DownloadManager.getInstance()
                .query(null, selection, selectionArgs, null, null, sortOrder, null);
    }

    public static List<DownloadTask> queryCompletedByDate(boolean inDateAsc) {
        // The opposite filter to the unfinished queries: only records whose status equals 5.
        String selection = "status=?";
        String[] selectionArgs = new String[]{"5"};
        String sortOrder = "date"
                + (inDateAsc ? " ASC" : " DESC");
        return com.lzy.okgo.db.DownloadManager.getInstance()
                .query(null, selection, selectionArgs, null, null, sortOrder, null);
    }

    public static List<DownloadTask> queryCompletedSorted(boolean asc, String sortBy) {
        String selection = "status=?";
        String[] selectionArgs = new String[]{"5"};
        String sortOrder = sortBy + (asc ? " ASC" : " DESC");

        if ("fileName".equals(sortBy)) {
            sortOrder = "LOWER(" + sortBy + "), " + sortOrder;
        }

        return com.lzy.okgo.db.DownloadManager.getInstance()
                .query(null, selection, selectionArgs, null, null, sortOrder, null);
    }

    /**
     * Returns what the database insert reports, and DownloadManager.addTask uses that result to
     * decide whether to cache the task.
     */
    public static boolean insertTask(DownloadTask task) {
        return com.lzy.okgo.db.DownloadManager.getInstance()
                .insert(task);
    }

    public static boolean updateTask(DownloadTask task) {
        // Matches the row by tag, so the tag has to stay unchanged for the update to reach the
        // stored record.
        return com.lzy.okgo.db.DownloadManager.getInstance().update(task,
                "tag=?",
                new String[]{task.tag});
    }

    /**
     * Returns 0 when the name is unchanged, -1 when the target already exists, 1 when renamed and
     * -2 otherwise. The record takes the new name only once the file has it.
     */
    public static int renameTask(DownloadTask task, String newName) {
        String oldName = task.fileName;
        if (oldName != null && oldName.equals(newName)) {
            return 0;
        }

        // Under scoped storage the file is renamed through FileOperation on filePath, and a file
        // already in the folder under the new name stops the rename first.
        if (StorageHelper.getInstance().isScopedStorage()) {
            FileOperation fileOperation = new FileOperation(task.filePath);
            File newFile = new File(task.folder, newName);
            if (newFile.exists()) {
                return -1;
            }

            try {
                // A nonzero result code counts as success; a zero result or any exception ends at
                // -2.
                int resultCode = fileOperation.rename(newName);
                if (resultCode != 0) {
                    updateFileName(task, newName);
                    return 1;
                }
            } catch (Exception ignored) {
            }
            return -2;
        } else {
            File origin = new File(task.filePath);
            File newFile = new File(task.folder, newName);
            // Writable paths use plain File.renameTo; other paths go through the document helper,
            // both for the target check and for the rename.
            if (StorageHelper.getInstance().isWritable(task.filePath)) {
                if (!newFile.exists()) {
                    try {
                        boolean result = origin.renameTo(newFile);
                        if (result) {
                            updateFileName(task, newName);
                            return 1;
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    return -1;
                }
            } else {
                // The target is looked up as a document, and a found, existing document means the
                // name is taken.
                FileResult result = FileOpenHelper.findDocument(newFile, task);
                if (result != null && result.exists()) {
                    return -1;
                }

                // A null document makes renameTo throw inside the try, which ends as -2 like a
                // failed rename.
                result = FileOpenHelper.getDocument(origin, false, task);
                try {
                    boolean ret = result.renameTo(newName);
                    if (ret) {
                        updateFileName(task, newName);
                        return 1;
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return -2;
    }

    /**
     * Replaces the last occurrence of the old name in filePath, then stores the record and gives
     * the download queue's copy the same name and path. Example:
     * filePath "/d/a.txt", fileName "a.txt", newName "b.txt" gives "/d/b.txt". If fileName is not
     * found in filePath, only fileName changes.
     */
    private static void updateFileName(DownloadTask task, String newName) {
        // Anything after the matched name in filePath is dropped, and lastIndexOf skips earlier
        // matches in folder names: "/a.txt/a.txt" with newName "b" gives "/a.txt/b".
        int length = task.filePath.lastIndexOf(task.fileName);
        if (length != -1) {
            task.filePath = task.filePath.substring(0, length) + newName;
        }

        task.fileName = newName;
        updateTask(task);
        // The download queue deletes through its own copy of the row, which takes the new path too.
        com.lzy.okserver.download.DownloadTask queued = OkDownload.getInstance().getTask(task.tag);
        if (queued != null) {
            queued.progress.fileName = task.fileName;
            queued.progress.filePath = task.filePath;
        }
    }
}
