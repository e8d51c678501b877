package app.storage;

import android.os.Build;
import android.os.Environment;

import java.io.File;

import util.AppContext;

/**
 * How files on shared storage can be reached: directly through File, or (scoped storage) only
 * inside the app's own folders.
 */
public class StorageHelper {
    private static final StorageHelper INSTANCE = new StorageHelper();

    public static StorageHelper getInstance() {
        return INSTANCE;
    }

    /** True when the app sees shared storage only through scoped storage. */
    public boolean isScopedStorage() {
        if (Build.VERSION.SDK_INT < 29) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()) {
            return false;
        }
        return !Environment.isExternalStorageLegacy();
    }

    /** True when the path can be written with File calls. */
    public boolean isWritable(String path) {
        if (path == null) {
            return false;
        }
        if (isDirectPath(path)) {
            File file = new File(path);
            File dir = file.isDirectory() ? file : file.getParentFile();
            return dir == null || !dir.exists() || dir.canWrite();
        }
        return false;
    }

    /** True when the path is reachable with File calls: any path without scoped storage, else the app's own folders. */
    public boolean isDirectPath(String path) {
        if (path == null) {
            return false;
        }
        if (!isScopedStorage()) {
            return true;
        }
        File external = AppContext.getInstance().getContext().getExternalFilesDir(null);
        String own = AppContext.getInstance().getContext().getFilesDir().getParent();
        return (external != null && path.startsWith(external.getParentFile().getAbsolutePath()))
                || (own != null && path.startsWith(own));
    }
}
