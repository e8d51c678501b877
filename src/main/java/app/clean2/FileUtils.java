/*
 * Static file-system helpers: sizing a folder tree, compressing an image in place with Luban,
 * building shareable Uris and opening a file through a VIEW intent, media scanning, recursive
 * delete, file and folder creation, splitting paths on "/", listing storage roots and picking a
 * free file name. No helper keeps state. getUniquePath builds on getParentPath, getFileName and
 * getExtension, and the create and prepare helpers build on delete and ensureDirectory.
 */
package app.clean2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import helper.AppActionHelper;
import cleanres.CleanStrings;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import app.clean.AppInfoHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import util.AppContext;
import util.ToastUtils;
import common.VersionUtils;
import permission.PermissionUtil;
import top.zibin.luban.Luban;

public class FileUtils {

    /**
     * Walks the tree breadth-first with a queue, adding the length of every entry that is not a
     * directory. A folder whose listFiles returns null adds nothing, and a plain file passed in
     * returns its own length.
     */
    public static long getFolderSize(File folder) {
        long totalSize = 0;
        LinkedList<File> queue = new LinkedList<>();
        queue.add(folder);
        while (!queue.isEmpty()) {
            File currentFolder = queue.remove(0);
            if (currentFolder.isDirectory()) {
                File[] files = currentFolder.listFiles();
                if (files != null) {
                    for (File file : files) {
                        queue.add(file);
                    }
                }
            } else {
                totalSize += currentFolder.length();
            }
        }
        return totalSize;
    }

    public static boolean moveCachedFile(Context ctx, String imagePath) {
        try {
            // Luban writes the compressed copy into the image's own folder, and get() does that
            // work on the calling thread. The first result is then renamed over the original path;
            // any exception returns false.
            File cachedFile =
                    (File) Luban.with(ctx).load(imagePath).setTargetDir(new File(imagePath).getParent()).get().get(0);
            return cachedFile.renameTo(new File(imagePath));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Uri getFileUri(Context ctx, String filePath) {
        Uri fileUri = null;
        // From Android N on, the Uri comes from FileProvider under the authority "<package
        // name>.authorities.fileprovider", which has to match a provider declared for the app.
        // getUriForFile throws for a path outside that provider's roots, and the exception is not
        // caught here.
        if (VersionUtils.isNougatOrAbove()) {
            File pathFile = new File(filePath);
            String authority = ctx.getPackageName() + ".authorities.fileprovider";
            fileUri = FileProvider.getUriForFile(ctx, authority, pathFile);
        }
        if (fileUri == null) {
            fileUri = Uri.fromFile(new File(filePath));
        }
        return fileUri;
    }

    public static void openFile(Context ctx, AppInfo info) {
        // When the resolved type code is 6 and REQUEST_INSTALL_PACKAGES is not granted, an
        // Activity context is handed to AppActionHelper and nothing is opened; a non-Activity
        // context goes on to the intent.
        if (info != null
                && FileTypeResolver.resolve(info.getPath()).type == 6
                && !PermissionUtil.isGranted(
                ctx, "android.permission.REQUEST_INSTALL_PACKAGES")
                && ctx instanceof Activity) {
            AppActionHelper.requestInstallPermission((Activity) ctx, info, null);
            return;
        }
        try {
            Intent openIntent = new Intent();
            openIntent.setAction("android.intent.action.VIEW");
            // NEW_TASK lets a context that is not an Activity start the viewer.
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String mimeType = AppInfoHelper.getCategoryName(info);
            Log.d("FileUtils", "打开文件的类型：" + mimeType);
            Uri fileUri = getFileUri(ctx, info.getPath());
            openIntent.setDataAndType(fileUri, mimeType);
            // On N and above the Uri is a content Uri, so the viewer is granted read and write
            // access to it.
            if (VersionUtils.isNougatOrAbove()) {
                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            ctx.startActivity(openIntent);
        } catch (Exception e) {
            Log.d("whlog", "openFile: " + e.toString());
            e.printStackTrace();
            ToastUtils.show(ctx, CleanStrings.open_file_failed);
        }
    }

    public static void scanFile(Context ctx, String filePath, boolean triggerBroadcast) {
        try {
            // Scanning runs asynchronously; the callback only logs the path and the Uri.
            MediaScannerConnection.scanFile(ctx, new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("*******", "Scanned " + path + ":");
                    Log.i("*******", "-> uri=" + uri);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes the file, or the folder with everything in it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because File.delete fails on a non-empty folder. Their
        // results are ignored, so if any child remains, the final delete returns false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /** Deletes the path; a folder's contents only when recursive. */
    public static boolean delete(String path, boolean recursive) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Without recursive, a non-empty folder is not deleted and false is returned.
        return recursive ? delete(file) : file.delete();
    }

    /** Creates an empty file and its folders; deleteOld first removes a file already there. */
    public static boolean createFile(String path, boolean deleteOld) {
        File file = new File(path);
        // An existing path without deleteOld returns true at once, even when that path is a
        // folder.
        if (file.exists()) {
            if (!deleteOld) {
                return true;
            }
            delete(file);
        }
        // The result of making the folder is not checked; if it failed, createNewFile throws and
        // false is returned.
        ensureDirectory(file.getParentFile());
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Creates the folder and its parents; deleteOld first removes what is there. */
    public static boolean createDirectory(String path, boolean deleteOld) {
        File dir = new File(path);
        // deleteOld removes the whole existing tree before the folder is made again.
        if (deleteOld) {
            delete(dir);
        }
        return ensureDirectory(dir);
    }

    public static boolean ensureDirectory(File dir) {
        // True when the folder already exists or mkdirs made it; false for null or when a plain
        // file holds the path.
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    /** Makes the file's folder and removes an old file of that name, ready to be written. */
    public static void prepareFile(File file) {
        ensureDirectory(file.getParentFile());
        if (file.exists()) {
            delete(file);
        }
    }

    /** The app's own storage folder, ending with "/". */
    public static String getRootPath() {
        Context context = AppContext.getInstance().getContext();
        File dir = context.getExternalFilesDir(null);
        // App-specific external storage can be unavailable and return null, and internal storage
        // is used in that case.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /** The name after the last "/", with or without its extension. */
    public static String getFileName(String path, boolean withExtension) {
        if (path == null) {
            return null;
        }
        // With no "/" the index is -1, so the whole string is the name; "/a/photo.jpg" gives
        // "photo.jpg", or "photo" without the extension.
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (!withExtension) {
            int dot = name.lastIndexOf('.');
            // A dot at position 0 is kept, so ".nomedia" stays whole.
            if (dot > 0) {
                name = name.substring(0, dot);
            }
        }
        return name;
    }

    /** The extension of the name, with or without the dot; "" when there is none. */
    public static String getExtension(String path, boolean withDot) {
        String name = getFileName(path, true);
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "";
        }
        // Splits at the last dot: "backup.tar.gz" gives ".gz", or "gz" without the dot.
        return withDot ? name.substring(dot) : name.substring(dot + 1);
    }

    public static String getParentPath(String path) {
        File parent = path == null ? null : new File(path).getParentFile();
        // Empty string for null or for a path with no parent, such as "a.txt".
        return parent == null ? "" : parent.getAbsolutePath();
    }

    /** The roots of the storage volumes, the primary one first. */
    public static List<String> getStoragePaths(Context context) {
        List<String> paths = new ArrayList<>();
        // The primary root is added first so it leads the list.
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir == null) {
                    continue;
                }
                String path = dir.getAbsolutePath();
                // Each app folder is cut back to its volume root, for example
                // "/storage/sdcard1/Android/data/x/files" to "/storage/sdcard1". The primary
                // volume's entry then matches the first path and is skipped, and null entries are
                // passed over.
                int index = path.indexOf("/Android/data/");
                if (index > 0) {
                    path = path.substring(0, index);
                }
                if (!paths.contains(path)) {
                    paths.add(path);
                }
            }
        }
        return paths;
    }

    public static String getDownloadDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /** The path itself when free, else "name(1).ext", "name(2).ext" ... ; reserved paths count as taken. */
    public static String getUniquePath(String path, Collection<String> reserved) {
        String unique = path;
        String dir = getParentPath(path);
        String base = getFileName(path, false);
        String ext = getExtension(path, true);
        // Tries names until one neither exists nor is reserved: if "/d/a.txt" exists and
        // "/d/a(1).txt" is reserved, the result is "/d/a(2).txt".
        for (int i = 1; new File(unique).exists() || (reserved != null && reserved.contains(unique)); i++) {
            unique = dir + "/" + base + "(" + i + ")" + ext;
        }
        return unique;
    }
}
