package mediastore;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;
import android.net.Uri;
import android.text.TextUtils;

import com.prisario.gallery.entity.ImageEntity;

import java.io.File;

import manager.ImageOperations;
import util.AppContext;

/**
 * Keeps the public folders and the media store in step with the vault: a hidden file's original
 * leaves both, and an unhidden file comes back to both (the media store's scanner adds it).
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
     * path (with a number added when that name is taken); image then names the restored file.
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
     * Copies source to target (with a number added when that name is taken) and has the media
     * store's scanner add it; image then names the new file.
     */
    public boolean copyToMediaStore(File source, File target, ImageEntity image) {
        String name = target.getName();
        int dot = name.lastIndexOf('.');
        for (int i = 1; target.exists(); i++) {
            target = new File(target.getParentFile(), dot > 0 ? name.substring(0, dot) + " (" + i + ")" + name.substring(dot) : name + " (" + i + ")");
        }
        target.getParentFile().mkdirs();
        if (!ImageOperations.copy(source, target)) {
            target.delete();
            return false;
        }
        image.setPath(target.getAbsolutePath());
        MediaScannerConnection.scanFile(context(), new String[]{target.getAbsolutePath()}, null, null);
        return true;
    }
}
