/*
 * Turns incoming share or view intents into file paths, and builds PendingIntents and intents that
 * open MainActivity with a "show_lock" extra. getSharedFilePaths collects URIs from the intent's
 * data or its ClipData and passes each one through resolveFilePath. resolveFilePath converts file
 * and content URIs to filesystem paths using document id rules or a "_data" column query. Whenever
 * it cannot resolve a path, it returns its input unchanged. getActivityPendingIntent adds the
 * mutable flag on API 31 and above before creating the PendingIntent.
 */
package app.lock.guide;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.activity.base.BaseLockActivity;

import java.util.ArrayList;

import util.AppContext;
import util.CollectionUtils;
import util.Logger;

public class SharedFileHelper {
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        if (Build.VERSION.SDK_INT >= 31) {
            flags |= 0x02000000; // PendingIntent.FLAG_MUTABLE
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * The intent's data URI wins when present, and ClipData is read only when there is none.
     * ClipData items without a URI are skipped. A null intent gives an empty list.
     */
    public static ArrayList<String> getSharedFilePaths(Intent intent) {
        ArrayList<String> list = new ArrayList<>();
        if (intent == null) {
            return list;
        }
        Uri uri = intent.getData();
        if (uri != null) {
            list.add(resolveFilePath(uri.toString()));
            return list;
        }
        ClipData clipData = intent.getClipData();
        if (clipData != null) {
            int count = clipData.getItemCount();
            for (int i = 0; i < count; i++) {
                Uri itemUri = clipData.getItemAt(i).getUri();
                if (itemUri != null) {
                    list.add(resolveFilePath(itemUri.toString()));
                }
            }
        }
        return list;
    }

    public static PendingIntent createLockPendingIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("show_lock", true);
        // The truncated elapsed-time value is used as the request code. Different request codes
        // keep separate PendingIntents, so FLAG_UPDATE_CURRENT does not overwrite an earlier one
        // that used another code.
        return getActivityPendingIntent(context, (int) SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Empty input and strings that are neither file nor content URIs come back as given. Example:
     * the external-storage document id "primary:DCIM/a.jpg" becomes the external storage directory
     * plus "/DCIM/a.jpg".
     */
    public static String resolveFilePath(String str) {
        Uri uri;
        String path;
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        if (str.startsWith("file://")) {
            return Uri.parse(str).getPath();
        }
        Application application = AppContext.getInstance().getApplication();
        if (str.startsWith("content://")) {
            String selection = null;
            String[] selectionArgs = null;
            Uri contentUri = Uri.parse(str);
            if (DocumentsContract.isDocumentUri(application, contentUri)) {
                String documentId = DocumentsContract.getDocumentId(contentUri);
                Logger.log("DebugLog", "DocumentId = " + documentId);
                if (isExternalStorageDocument(contentUri)) {
                    // The split limit of 2 keeps any further colons inside the relative path.
                    String[] split = DocumentsContract.getDocumentId(contentUri).split(":", 2);
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    // Volumes other than "primary" cannot be mapped to a path here, so the
                    // original string is returned.
                    return str;
                } else if (isDownloadsDocument(contentUri)) {
                    try {
                        uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
                    } catch (NumberFormatException e) {
                        return str;
                    }
                } else if (isMediaDocument(contentUri)) {
                    // A media id such as "image:42" selects the image collection and queries the
                    // row with _id 42. Unrecognised types query the generic external files
                    // collection.
                    String[] mediaSplit = DocumentsContract.getDocumentId(contentUri).split(":");
                    if (mediaSplit.length <= 1) {
                        return str;
                    }
                    String mediaType = mediaSplit[0];
                    if ("image".equals(mediaType)) {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(mediaType)) {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(mediaType)) {
                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        uri = MediaStore.Files.getContentUri("external");
                    }
                    selection = "_id = ?";
                    selectionArgs = new String[]{mediaSplit[1]};
                } else {
                    if ("file".equalsIgnoreCase(contentUri.getScheme())) {
                        return contentUri.getPath();
                    }
                    return str;
                }
            } else {
                // Content URIs that are not documents are queried directly for their "_data"
                // column.
                uri = Uri.parse(str);
            }
            ContentResolver contentResolver = AppContext.getInstance().getApplication().getContentResolver();
            try {
                Cursor cursor = contentResolver.query(uri, new String[]{"_data"}, selection, selectionArgs, null);
                if (cursor != null) {
                    try {
                        cursor.moveToFirst();
                        int columnIndexOrThrow = cursor.getColumnIndexOrThrow("_data");
                        if (columnIndexOrThrow != -1) {
                            path = cursor.getString(columnIndexOrThrow);
                            cursor.close();
                            return path;
                        }
                    } catch (Throwable e) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            e.addSuppressed(closeError);
                        }
                        throw e;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
            return str;
        }
        return str;
    }

    public static void logSharedFileCount(MainActivity mainActivity, Intent intent) {
        if (intent == null) {
            return;
        }
        // Resolves every shared URI only to count them for the debug log.
        Log.d("DebugLog", "接收文件数量 = " + CollectionUtils.size(getSharedFilePaths(intent)));
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * The show_lock extra is put after the original intent's data is copied, so if that data
     * carried the same key, this value replaces it.
     */
    public static void openMainWithLock(BaseLockActivity baseLockActivity, boolean locked) {
        Intent intent = new Intent(baseLockActivity, MainActivity.class);
        baseLockActivity.copyIntentData(intent, baseLockActivity.getIntent());
        intent.putExtra("show_lock", locked);
        baseLockActivity.startActivity(intent);
    }
}
