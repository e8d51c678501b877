package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import mediastore.MediaFileManager;
import util.AppContext;

/**
 * The hidden files (table hide) and private albums (table album) of gallery.db. data is where a
 * hidden file lies in the private folder, original_data where it came from; a file in the trash
 * has a trashTime.
 */
public class HiddenImageDao {

    private static final String COLUMNS = "_id, data, original_data, bucketName, bucketId, dateTaken, width, height, size,"
            + " media_type, orientation, duration, encryptTime, trashTime, subtitle_path, fullAddress";

    private static HiddenImageDao instance;

    private final GalleryDbHelper helper;

    private HiddenImageDao() {
        helper = new GalleryDbHelper(AppContext.getInstance().getContext());
    }

    public static synchronized HiddenImageDao getInstance() {
        if (instance == null) {
            instance = new HiddenImageDao();
        }
        return instance;
    }

    public ContentValues toContentValues(ImageEntity image) {
        ContentValues values = new ContentValues();
        values.put("_id", image.getId());
        values.put("data", image.getPath());
        values.put("original_data", image.getOriginalPath());
        values.put("bucketName", image.getBucketName());
        values.put("bucketId", image.getBucketId());
        values.put("dateTaken", image.getDateTaken());
        values.put("width", image.getWidth());
        values.put("height", image.getHeight());
        values.put("size", image.getSize());
        values.put("media_type", image.getType());
        values.put("orientation", image.getOrientation());
        values.put("duration", image.getMediaDuration());
        values.put("encryptTime", image.getLastModified());
        values.put("trashTime", image.getTrashTime());
        values.put("subtitle_path", image.getSubtitlePath());
        values.put("fullAddress", image.getLocationAddress());
        return values;
    }

    private static ImageEntity fromCursor(Cursor cursor) {
        ImageEntity image = new ImageEntity();
        image.setId(cursor.getLong(0));
        image.setPath(cursor.getString(1));
        image.setOriginalPath(cursor.getString(2));
        image.setBucketName(cursor.getString(3));
        image.setBucketId(cursor.getLong(4));
        image.setDateTaken(cursor.getLong(5));
        image.setWidth(cursor.getInt(6));
        image.setHeight(cursor.getInt(7));
        image.setSize(cursor.getLong(8));
        image.setType(cursor.getInt(9));
        image.setOrientation(cursor.getInt(10));
        image.setDuration(cursor.getInt(11));
        image.setDateModified(cursor.getLong(12));
        image.setTrashTime(cursor.getLong(13));
        image.setSubtitlePath(cursor.getString(14));
        image.setLocationAddress(cursor.getString(15));
        return image;
    }

    /** Rows of hide matching where (values as args), newest hidden first. */
    private List<ImageEntity> query(String where, String... args) {
        List<ImageEntity> images = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM hide"
                + (where == null ? "" : " WHERE " + where) + " ORDER BY encryptTime DESC", args)) {
            while (cursor.moveToNext()) {
                images.add(fromCursor(cursor));
            }
        }
        return images;
    }

    /** Records a file moved into the vault (its path in the private folder, its original path). */
    public void insert(ImageEntity image) {
        if (image.getLastModified() == 0) {
            image.setDateModified(System.currentTimeMillis());
        }
        helper.getWritableDatabase().insertWithOnConflict("hide", null, toContentValues(image), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Records the files (ImageEntity) and albums (GroupEntity) of items. */
    public void addImages(List<?> items) {
        for (Object item : items) {
            if (item instanceof ImageEntity) {
                insert((ImageEntity) item);
            } else if (item instanceof GroupEntity) {
                createAlbum(((GroupEntity) item).getBucketName());
            }
        }
    }

    /** Creates the private album albumName, if it doesn't exist yet. */
    public void createAlbum(String albumName) {
        if (TextUtils.isEmpty(albumName)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("album_name", albumName);
        values.put("create_time", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict("album", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The names of the private albums: those created, and those that hidden files name. */
    public List<String> getAlbumNames(boolean byCreateTime) {
        List<String> names = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT name FROM (SELECT album_name AS name, create_time AS time"
                + " FROM album UNION ALL SELECT bucketName, MIN(encryptTime) FROM hide WHERE trashTime = 0 AND bucketName <> ''"
                + " AND bucketName NOT IN (SELECT album_name FROM album) GROUP BY bucketName)"
                + (byCreateTime ? " ORDER BY time DESC" : " ORDER BY name COLLATE NOCASE"), null)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }

    /** Every hidden file outside the trash. */
    public List<ImageEntity> getImages(boolean withAlbums) {
        return withAlbums ? query("trashTime = 0") : queryImages(true);
    }

    /** Files outside the trash: only those in no album (defaultAlbumOnly), or all. */
    public List<ImageEntity> queryImages(boolean defaultAlbumOnly) {
        return query(defaultAlbumOnly ? "trashTime = 0 AND IFNULL(bucketName, '') = ''" : "trashTime = 0");
    }

    /** Every row, the trash's included: the files the private folder should hold. */
    public List<ImageEntity> getHiddenImages() {
        return query(null);
    }

    /** The trash. */
    public List<ImageEntity> getTrashedImages() {
        return query("trashTime > 0");
    }

    public List<ImageEntity> queryByBucket(String bucketName) {
        return query("trashTime = 0 AND IFNULL(bucketName, '') = ?", bucketName == null ? "" : bucketName);
    }

    /** The files of the albums; the default album (id 100) is the files in no album. */
    public List<ImageEntity> queryImagesIn(List<GroupEntity> groups) {
        List<ImageEntity> images = new ArrayList<>();
        for (GroupEntity group : groups) {
            images.addAll(group.getId() == 100 ? queryImages(true) : queryByBucket(group.getBucketName()));
        }
        return images;
    }

    /** Puts the files into the album name ("" : no album); false when a row can't be written. */
    public boolean renameAll(List<ImageEntity> images, String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ImageEntity image : images) {
                ContentValues values = new ContentValues();
                values.put("bucketName", name);
                db.update("hide", values, "data = ?", new String[]{image.getPath()});
                image.setBucketName(name);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /** Renames the album row of group. */
    public void renameBucket(GroupEntity group, String name) {
        ContentValues values = new ContentValues();
        values.put("album_name", name);
        if (helper.getWritableDatabase().update("album", values, "album_name = ?", new String[]{group.getBucketName()}) == 0) {
            createAlbum(name);
        }
    }

    /** Sets (now) or clears (0) the trash time of the files. */
    public void setTrashTime(List<ImageEntity> images, long time) {
        for (ImageEntity image : images) {
            ContentValues values = new ContentValues();
            values.put("trashTime", time);
            helper.getWritableDatabase().update("hide", values, "data = ?", new String[]{image.getPath()});
            image.setTrashTime(time);
        }
    }

    /** Forgets the files (the caller deals with them on disk). */
    public void delete(List<ImageEntity> images) {
        for (ImageEntity image : images) {
            helper.getWritableDatabase().delete("hide", "data = ?", new String[]{image.getPath()});
        }
    }

    /**
     * Moves the files out of the vault: into dir, or, with an empty dir, back to where each came
     * from; the media store learns of each. True when every file was restored.
     */
    public boolean restore(List<ImageEntity> images, String dir) {
        boolean ok = true;
        for (ImageEntity image : images) {
            String data = image.getPath();
            if (MediaFileManager.getInstance().restore(image, dir)) {
                helper.getWritableDatabase().delete("hide", "data = ?", new String[]{data});
            } else {
                ok = false;
            }
        }
        return ok && !images.isEmpty();
    }

    /** The hidden files recorded in db (an older gallery database); empty when it has none. */
    public List<ImageEntity> queryHiddenImages(SQLiteDatabase db) {
        List<ImageEntity> images = new ArrayList<>();
        try (Cursor cursor = db.query("hide", new String[]{"data", "bucketName"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ImageEntity image = new ImageEntity();
                image.setPath(cursor.getString(0));
                image.setBucketName(cursor.getString(1));
                images.add(image);
            }
        } catch (SQLException e) {
            // no hide table: nothing to take over
        }
        return images;
    }
}
