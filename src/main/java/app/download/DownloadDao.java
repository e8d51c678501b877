package app.download;

import java.io.File;
import java.util.List;

import app.file.FileOperation;
import app.storage.FileOpenHelper;
import app.storage.StorageHelper;

/**
 * Static queries over the task table. Status "5" marks a finished task, the value DownloadManager
 * sets for base64 downloads.
 */
public class DownloadDao {

    public static List<tb.c_2> queryAll() {
        return queryAllByDate(true);
    }

    public static List<tb.c_2> queryAllByDate(boolean inDateAsc) {
        String sortOrder = "date"
                + (inDateAsc ? " ASC" : " DESC");
        return pb.f_2.s()
                .i(null, null, null, null, null, sortOrder, null);
    }

    public static List<tb.c_2> queryUnfinishedByDate(boolean inDateAsc) {
        String selection = "status not in(?)";
        String[] selectionArgs = new String[]{"5"};
        String sortOrder = "date"
                + (inDateAsc ? " ASC" : " DESC");
        return pb.f_2.s()
                .i(null, selection, selectionArgs, null, null, sortOrder, null);
    }

    /**
     * sortBy is joined into ORDER BY as is, so it must be a column name. For "fileName" the order
     * is "LOWER(fileName), fileName ASC": case-insensitive first, with exact case breaking ties.
     */
    public static List<tb.c_2> queryUnfinishedSorted(boolean asc, String sortBy) {
        String selection = "status not in(?)";
        String[] selectionArgs = new String[]{"5"};
        String sortOrder = sortBy + (asc ? " ASC" : " DESC");

        if ("fileName".equals(sortBy)) {
            sortOrder = "LOWER(" + sortBy + "), " + sortOrder;
        }

        return pb.f_2.s()
                .i(null, selection, selectionArgs, null, null, sortOrder, null);
    }

    public static List<tb.c_2> queryCompletedByDate(boolean inDateAsc) {
        String selection = "status=?";
        String[] selectionArgs = new String[]{"5"};
        String sortOrder = "date"
                + (inDateAsc ? " ASC" : " DESC");
        return pb.f_2.s()
                .i(null, selection, selectionArgs, null, null, sortOrder, null);
    }

    public static List<tb.c_2> queryCompletedSorted(boolean asc, String sortBy) {
        String selection = "status=?";
        String[] selectionArgs = new String[]{"5"};
        String sortOrder = sortBy + (asc ? " ASC" : " DESC");

        if ("fileName".equals(sortBy)) {
            sortOrder = "LOWER(" + sortBy + "), " + sortOrder;
        }

        return pb.f_2.s()
                .i(null, selection, selectionArgs, null, null, sortOrder, null);
    }

    public static boolean insertTask(tb.c_2 task) {
        return pb.f_2.s()
                .e(task);
    }

    /**
     * Rows are matched on the tag column using task.c.
     */
    public static boolean updateTask(tb.c_2 task) {
        return pb.f_2.s().n(task,
                "tag=?",
                new String[]{task.c});
    }

    /**
     * Returns 0 when the name is unchanged, -1 when the target already exists, 1 when renamed and
     * -2 otherwise.
     */
    public static int renameTask(tb.c_2 task, String newName) {
        String oldName = task.i;
        if (oldName != null && oldName.equals(newName)) {
            return 0;
        }

        // Under scoped storage the target is checked through File, then renamed through
        // FileOperation. A nonzero result code counts as success.
        if (StorageHelper.getInstance().isScopedStorage()) {
            FileOperation fileOperation = new FileOperation(task.g);
            File newFile = new File(task.f, newName);
            if (newFile.exists()) {
                return -1;
            }

            try {
                updateFileName(task, newName);
                int resultCode = fileOperation.rename(newName);
                if (resultCode != 0) {
                    return 1;
                }
            } catch (Exception ignored) {
            }
            return -2;
        } else {
            File origin = new File(task.g);
            File newFile = new File(task.f, newName);
            // Writable paths are renamed with File.renameTo. Other paths go through the document
            // that FileOpenHelper returns.
            if (StorageHelper.getInstance().isWritable(task.g)) {
                if (!newFile.exists()) {
                    try {
                        updateFileName(task, newName);
                        boolean result = origin.renameTo(newFile);
                        if (result) {
                            return 1;
                        }
                    } catch (Exception ignored) {
                    }
                } else {
                    return -1;
                }
            } else {
                // A document already present under the new name blocks the rename.
                d0.a_2 result = FileOpenHelper.findDocument(newFile, task);
                if (result != null && result.e()) {
                    return -1;
                }

                result = FileOpenHelper.getDocument(origin, false, task);
                try {
                    updateFileName(task, newName);
                    boolean ret = result.o(newName);
                    if (ret) {
                        return 1;
                    }
                } catch (Exception ignored) {
                }
            }
        }

        return -2;
    }

    /**
     * Replaces the last occurrence of the old name in g, then stores the record. Example: g
     * "/d/a.txt", i "a.txt", newName "b.txt" gives "/d/b.txt". If i is not found in g, only i
     * changes.
     */
    private static void updateFileName(tb.c_2 task, String newName) {
        int length = task.g.lastIndexOf(task.i);
        if (length != -1) {
            task.g = task.g.substring(0, length) + newName;
        }

        task.i = newName;
        updateTask(task);
    }
}
