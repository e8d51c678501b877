package app.settings;

import android.net.Uri;
import android.os.Environment;

import com.lzy.okserver.OkDownload;

import java.io.File;

import app.clean2.FileUtils;
import app.storage.StorageHelper;

/**
 * The folder that browser downloads go to.
 */
public class DownloadPathManager {
    private static final DownloadPathManager INSTANCE = new DownloadPathManager();

    public static DownloadPathManager getInstance() {
        return INSTANCE;
    }

    /** "<storage root>/WebBrowser/Download", inside the app's own folder under scoped storage. */
    public String getFolderPath() {
        String root = StorageHelper.getInstance().isScopedStorage() ? FileUtils.getRootPath()
                : Environment.getExternalStorageDirectory().getAbsolutePath();
        return new File(root, "WebBrowser/Download").getAbsolutePath();
    }

    public String getFolderUri() {
        return Uri.fromFile(new File(getFolderPath())).toString();
    }

    /** Makes the folder and points the downloader at it. */
    public void prepareFolder() {
        String path = getFolderPath();
        FileUtils.ensureDirectory(new File(path));
        OkDownload.getInstance().setFolder(path);
    }
}
