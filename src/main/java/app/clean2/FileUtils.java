package app.clean2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import cleandialog.AppActionHelper;
import cleanres.CleanStrings;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import app.clean.AppInfoHelper;

import java.io.File;
import java.util.LinkedList;

import common.ToastUtils;
import common.VersionUtils;

public class FileUtils {

    /**
     * Walks the tree breadth-first with a queue instead of recursion, so a deep tree cannot
     * overflow the stack. A directory whose listing is null adds nothing. A plain file returns its
     * own length, and a missing path returns 0.
     */
    public static long getFolderSize(File folder) {
        long totalSize = 0;
        LinkedList<File> queue = new LinkedList<>();
        queue.add(folder);
        while (!queue.isEmpty()) {
            // Removing the head of a LinkedList takes constant time.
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

    /**
     * Any exception, including an empty result list, is caught and returned as false.
     */
    public static boolean moveCachedFile(Context ctx, String imagePath) {
        try {
            File cachedFile =
                    (File) m6.g_2.h(ctx).j(imagePath).i(imagePath).h().get(0);
            cachedFile.renameTo(new File(imagePath));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * From Nougat on, this builds a FileProvider content URI whose authority must match the
     * provider declared for this package. A path outside the provider's roots makes getUriForFile
     * throw, and openFile catches that. Older versions use a file URI.
     */
    public static Uri getFileUri(Context ctx, String filePath) {
        Uri fileUri = null;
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
        // For type 6 without the install permission, an Activity context requests the permission
        // and returns without opening. A non-Activity context goes on to try opening. A null info
        // ends in the failure toast, because getPath throws inside the try.
        if (info != null
                && FileTypeResolver.getFileType(info.getPath()).type == 6
                && !DialogFactory2.hasPermission(
                ctx, "android.permission.REQUEST_INSTALL_PACKAGES", ctx.getPackageName())
                && ctx instanceof Activity) {
            AppActionHelper.requestInstallPermission((Activity) ctx, info, null);
            return;
        }
        try {
            Intent openIntent = new Intent();
            openIntent.setAction("android.intent.action.VIEW");
            // NEW_TASK is needed because ctx may not be an Activity.
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String mimeType = AppInfoHelper.getCategoryName(info);
            Log.d("FileUtils", "打开文件的类型：" + mimeType);
            Uri fileUri = getFileUri(ctx, info.getPath());
            openIntent.setDataAndType(fileUri, mimeType);
            if (VersionUtils.isNougatOrAbove()) {
                // The grants let the receiving app read the content URI.
                openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            ctx.startActivity(openIntent);
        } catch (Exception e) {
            Log.d("whlog", "openFile: " + e.toString());
            e.printStackTrace();
            ToastUtils.showResource(ctx, CleanStrings.open_file_failed);
        }
    }

    /**
     * Asks the media scanner to index this one path. The callback only logs, and exceptions are
     * printed and swallowed.
     */
    public static void scanFile(Context ctx, String filePath, boolean triggerBroadcast) {
        try {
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
}
