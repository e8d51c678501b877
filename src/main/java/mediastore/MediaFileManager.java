package mediastore;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

import app.clean2.FileUtils;
import manager.ImageOperations;
import util.AppContext;

/**
 * Keeps the public folders and the media store in step with the vault: a hidden file's original
 * leaves both, and an unhidden file comes back to both, added through the media store.
 */
public class MediaFileManager {

    private static final MediaFileManager INSTANCE = new MediaFileManager();

    public static MediaFileManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return AppContext.getInstance().getContext();
    }

    /** Deletes the file image was hidden from, and its media store row. */
    public void deleteOriginal(ImageEntity image) {
        String original = image.getOriginalPath() != null ? image.getOriginalPath() : image.getPath();
        Uri files = MediaStore.Files.getContentUri("external");
        ContentResolver resolver = context().getContentResolver();
        try (Cursor cursor = resolver.query(files, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + " = ?", new String[]{original}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                resolver.delete(ContentUris.withAppendedId(files, cursor.getLong(0)), null, null);
            }
        } catch (RuntimeException e) {
            // no media store: only the file goes
        }
        new File(original).delete();
    }

    /**
     * Moves a hidden file out of the private folder, into dir or (dir empty) back to its original
     * path; image then names the restored file.
     */
    public boolean restore(ImageEntity image, String dir) {
        File source = new File(image.getPath());
        String original = image.getOriginalPath() != null ? image.getOriginalPath()
                : ImageOperations.getOriginalPath(context(), source);
        File target = TextUtils.isEmpty(dir) ? new File(original) : new File(dir, new File(original).getName());
        if (!copyToMediaStore(source, target, image)) {
            return false;
        }
        source.delete();
        return true;
    }

    /**
     * Writes source as a new file of the media store at target (a file of the shared storage; the
     * media store may add a number to a name that is taken). image then names the new file.
     */
    public boolean copyToMediaStore(File source, File target, ImageEntity image) {
        String extension = FileUtils.getExtension(target.getName(), false).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = (image.isVideo() ? "video/" : "image/") + extension;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, target.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.DATE_TAKEN, image.getDateTaken());
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        if (Build.VERSION.SDK_INT < 29) {
            values.put(MediaStore.MediaColumns.DATA, target.getAbsolutePath());
        } else if (target.getAbsolutePath().startsWith(root)) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, target.getParent().substring(root.length()) + "/");
        }
        Uri collection = image.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context().getContentResolver();
        Uri uri;
        try {
            uri = resolver.insert(collection, values);
        } catch (IllegalArgumentException e) {
            // a folder the media store keeps no such files in: its default folder
            values.remove(MediaStore.MediaColumns.RELATIVE_PATH);
            uri = resolver.insert(collection, values);
        }
        if (uri == null) {
            return false;
        }
        String path = null;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        }
        // The vault has all files access, so the file is written where the media store placed it.
        File written = new File(path == null ? target.getAbsolutePath() : path);
        written.getParentFile().mkdirs();
        if (!ImageOperations.copy(source, written)) {
            resolver.delete(uri, null, null);
            return false;
        }
        image.setPath(written.getAbsolutePath());
        return true;
    }
}
