/*
 * Builds ImageEntity lists from the media store's image and video collections. query reads one or
 * both collections through read, which fills an entity from each row with loadFromCursor, sets its
 * type and skips rows without a path. The merged list is then sorted newest first. reload only
 * posts a MediaChangeEvent so listeners query again, and nothing is cached here.
 */
package mediastore;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import bus.EventDispatcher;
import event.MediaChangeEvent;
import media.EntityType;
import util.AppContext;

/**
 * Reads the photos and videos of the media store (the public gallery the vault takes files from).
 */
public class LockAppManager {

    private static final LockAppManager INSTANCE = new LockAppManager();

    public static LockAppManager getInstance() {
        return INSTANCE;
    }

    /** The media store may have changed (a permission was granted): screens showing it reload. */
    public void reload() {
        EventDispatcher.getInstance().post(new MediaChangeEvent());
    }

    /** The media store's photos and videos (mediaType EntityType.IMAGE or VIDEO; 0 both), newest first. */
    public List<ImageEntity> query(int mediaType) {
        List<ImageEntity> images = new ArrayList<>();
        // Any mediaType other than VIDEO reads images and any other than IMAGE reads videos, so 0
        // reads both.
        if (mediaType != EntityType.VIDEO) {
            read(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, EntityType.IMAGE, images);
        }
        if (mediaType != EntityType.IMAGE) {
            read(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, EntityType.VIDEO, images);
        }
        // The descending sort merges the two collections into one timeline, and equal times keep
        // their read order because Collections.sort is stable.
        Collections.sort(images, (a, b) -> Long.compare(b.getLastModified(), a.getLastModified()));
        return images;
    }

    private static void read(Uri collection, int type, List<ImageEntity> images) {
        // A null projection asks for every column, so loadFromCursor uses whichever ones the
        // collection has; missing ones read as 0 or null.
        try (Cursor cursor = AppContext.getInstance().getContext().getContentResolver().query(collection, null, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                ImageEntity image = new ImageEntity();
                loadFromCursor(cursor, image);
                // The collection being read decides the type, replacing the one loadFromCursor
                // guessed from the row.
                image.setType(type);
                if (image.getPath() != null) {
                    images.add(image);
                }
            }
        } catch (RuntimeException e) {
            // no media store
        }
    }

    /** Fills image from a row of the media store's files table. */
    public static void loadFromCursor(Cursor cursor, ImageEntity image) {
        image.setId(getLong(cursor, MediaStore.MediaColumns._ID));
        image.setPath(getString(cursor, MediaStore.MediaColumns.DATA));
        image.setDisplayName(getString(cursor, MediaStore.MediaColumns.DISPLAY_NAME));
        image.setSize(getLong(cursor, MediaStore.MediaColumns.SIZE));
        String mimeType = getString(cursor, MediaStore.MediaColumns.MIME_TYPE);
        // A MEDIA_TYPE equal to VIDEO or a video/ MIME type marks a video; a row with neither
        // counts as an image.
        boolean video = getLong(cursor, MediaStore.Files.FileColumns.MEDIA_TYPE) == EntityType.VIDEO
                || mimeType != null && mimeType.startsWith("video/");
        image.setType(video ? EntityType.VIDEO : EntityType.IMAGE);
        image.setWidth((int) getLong(cursor, MediaStore.MediaColumns.WIDTH));
        image.setHeight((int) getLong(cursor, MediaStore.MediaColumns.HEIGHT));
        image.setOrientation((int) getLong(cursor, MediaStore.MediaColumns.ORIENTATION));
        image.setDuration((int) getLong(cursor, MediaStore.MediaColumns.DURATION));
        image.setDateTaken(getLong(cursor, MediaStore.MediaColumns.DATE_TAKEN));
        // The stored seconds become milliseconds, for example 90 becomes 90000.
        image.setDateModified(getLong(cursor, MediaStore.MediaColumns.DATE_MODIFIED) * 1000);
        image.setBucketId(getLong(cursor, MediaStore.MediaColumns.BUCKET_ID));
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column or a NULL value gives 0 instead of throwing.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
