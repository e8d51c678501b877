package media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import util.AppContext;

/**
 * A file in the shared Downloads collection (API 29+), written through its MediaStore entry.
 */
public class MediaFile {

    private final File file;
    private Uri uri;

    public MediaFile(String path) {
        this.file = new File(path);
    }

    public File getFile() {
        return file;
    }

    /** Adds the entry to MediaStore Downloads; returns its URI, or "" when nothing was added. */
    public String insert(ContentValues values) {
        try {
            uri = getResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            uri = null;
        }
        return uri == null ? "" : uri.toString();
    }

    /** Opens the file for writing: through its MediaStore entry when it has one, else directly. */
    public OutputStream openOutputStream() throws IOException {
        if (uri == null) {
            uri = findUri();
        }
        if (uri != null) {
            OutputStream out = getResolver().openOutputStream(uri);
            if (out != null) {
                return out;
            }
        }
        return new FileOutputStream(file);
    }

    /** The MediaStore entry of the file, or null when it has none. */
    private Uri findUri() {
        Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
        try (Cursor cursor = getResolver().query(collection, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return ContentUris.withAppendedId(collection, cursor.getLong(0));
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }

    private static ContentResolver getResolver() {
        return AppContext.getInstance().getContext().getContentResolver();
    }
}
