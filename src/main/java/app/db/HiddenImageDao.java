package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import util.AppContext;

/**
 * The hidden files (table hide) and private albums (table album) of gallery.db.
 */
public class HiddenImageDao {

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
        values.put("data", image.getPath());
        values.put("bucketName", image.getBucketName());
        values.put("size", image.getSize());
        values.put("media_type", image.getType());
        values.put("dateTaken", System.currentTimeMillis());
        return values;
    }

    /** Records a file moved into the vault; originalPath is where it came from. */
    public void insert(ImageEntity image, String originalPath) {
        ContentValues values = toContentValues(image);
        values.put("original_data", originalPath);
        values.put("encryptTime", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict("hide", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Records the files (ImageEntity) and albums (GroupEntity) of items. */
    public void addImages(List<?> items) {
        for (Object item : items) {
            if (item instanceof ImageEntity) {
                helper.getWritableDatabase().insertWithOnConflict("hide", null,
                        toContentValues((ImageEntity) item), SQLiteDatabase.CONFLICT_REPLACE);
            } else if (item instanceof GroupEntity) {
                setPassword(((GroupEntity) item).getBucketName());
            }
        }
    }

    /** Creates the private album albumName, if it doesn't exist yet. */
    public void setPassword(String albumName) {
        ContentValues values = new ContentValues();
        values.put("album_name", albumName);
        values.put("create_time", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict("album", null, values, SQLiteDatabase.CONFLICT_IGNORE);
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
