/*
 * Saves WebView pages as .mht web archives, and lists or deletes those archives. savePage and
 * listArchives pick the same folder: the offline folder only when useOfflineDir is set and night
 * mode is on, and the browser folder otherwise. Both folders sit under FileUtils.getRootPath under
 * scoped storage and under external storage otherwise, and the singleton's constructor creates
 * both.
 */
package app.download;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import bus.EventDispatcher;
import nightmode.NightModeManager;
import util.DateUtils;
import app.clean2.FileUtils;
import util.Logger;
import app.model.KeyValuePair;
import app.storage.StorageHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OfflinePageCache {

    private static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String browserDir = (StorageHelper.getInstance().isScopedStorage() ? FileUtils.getRootPath() : externalStorageRoot) + "/WebBrowser/";
    private static final String offlineDir = (StorageHelper.getInstance().isScopedStorage()
            ? FileUtils.getRootPath() : externalStorageRoot) + "/.AcmeApps/OfflineWeb/";
    private static volatile OfflinePageCache instance;
    private boolean useOfflineDir = false;

    private OfflinePageCache() {
        FileUtils.createDirectory(offlineDir, false);
        FileUtils.createDirectory(browserDir, false);
    }

    public static OfflinePageCache getInstance() {
        if (instance == null) {
            synchronized (OfflinePageCache.class) {
                if (instance == null) {
                    instance = new OfflinePageCache();
                }
            }
        }
        return instance;
    }

    public void deleteFiles(List<File> fileList) {
        for (File file : fileList) {
            // Only successful deletes are logged; a file that cannot be deleted is skipped without
            // notice.
            if (file.delete()) {
                Logger.log("DevLog", "离线网页删除成功");
            }
        }
    }

    public List<File> listArchives(final String sortBy) {
        File root;
        if (useOfflineDir && NightModeManager.getInstance().isEnabled()) {
            root = new File(offlineDir);
        } else {
            root = new File(browserDir);
        }

        File[] archives = root.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().endsWith(".mht");
            }
        });
        // listFiles returns null when the folder is missing or cannot be read, and that case
        // yields an empty list.
        if (archives == null) {
            return new ArrayList<>(0);
        }

        List<File> result = new ArrayList<>(archives.length);
        Collections.addAll(result, archives);
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {

                // Date and size sort newest and largest first, and names sort A to Z ignoring
                // case; any other sortBy compares all files as equal, so the stable sort keeps the
                // listFiles order.
                if ("date".equals(sortBy)) {
                    return Long.compare(f2.lastModified(), f1.lastModified());
                } else if ("totalSize".equals(sortBy)) {
                    return Long.compare(f2.length(), f1.length());
                } else if ("fileName".equals(sortBy)) {
                    return f1.getName().toLowerCase().compareTo(f2.getName().toLowerCase());
                }

                return 0;
            }
        });

        return result;
    }

    public void savePage(WebView webView) {
        if (webView == null) {
            return;
        }

        String title;
        if (webView.getTitle() != null) {
            title = webView.getTitle();
        } else {
            title = webView.getUrl();
        }
        if (title != null) {
            try {
                Uri uri = Uri.parse(title);
                String authority = uri.getAuthority();
                if (!TextUtils.isEmpty(authority)) {
                    title = authority;
                }
            } catch (Exception e) {
            }
        }

        if (title == null) {
            title = DateUtils.getDateString();
        }
        // A slash would split the name into folders, so both kinds of slash become underscores.
        title = title.replace('/', '_').replace('\\', '_');

        String wholeDir;
        if (useOfflineDir && NightModeManager.getInstance().isEnabled()) {
            wholeDir = offlineDir;
        } else {
            wholeDir = browserDir;
        }
        String path = wholeDir + title + ".mht";
        File file;

        try {
            file = new File(wholeDir);
            if (!file.exists() && !file.mkdirs()) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        // The posted event pairs the title-based name with the path returned by
        // FileUtils.getUniquePath, not with the path built above.
        path = FileUtils.getUniquePath(path, null);
        webView.saveWebArchive(path);

        EventDispatcher.getInstance().post(new KeyValuePair(title + ".mht", path));
    }

}
