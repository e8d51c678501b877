/*
 * Manages gallery.db at schema version 1. On first creation it builds the hide table for hidden
 * media records and the album table. It then fills hide from the older database. SQLiteOpenHelper
 * calls onCreate only for a new database, so the copy runs once per fresh gallery.db.
 */
package app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.gallery.entity.ImageEntity;

import util.AppContext;

import java.util.List;

public class GalleryDbHelper extends BaseDbHelper {
    
    public GalleryDbHelper(Context context) {
        super(context, "gallery.db", null, 1);
    }
    
    private void createAlbumTable(SQLiteDatabase db){
        // album_name is UNIQUE NOT NULL, so each album name has one row. An album inserted without
        // a sort value gets 9999.
        db.execSQL("CREATE TABLE IF NOT EXISTS album (" +
                "  album_name TEXT UNIQUE NOT NULL," +
                "  create_time INTEGER DEFAULT 0," +
                "  cover_path TEXT ," +
                "  sort INTEGER DEFAULT 9999," +
                "  image_sort_type INTEGER DEFAULT 0," +
                "  image_sort_desc INTEGER DEFAULT 0)");
    }

    private void createHideTable(SQLiteDatabase db) {
        // data is UNIQUE NOT NULL, so there is one row per data value. _id is a plain column
        // defaulting to 0 rather than a key, and dateTaken must always be given.
        db.execSQL("CREATE TABLE IF NOT EXISTS hide (" +
                "  _id INTEGER DEFAULT 0," +
                "  bucketId  INTEGER DEFAULT 0," +
                "  bucketName TEXT," +
                "  dateTaken INTEGER NOT NULL," +
                "  data TEXT UNIQUE NOT NULL," +
                "  width INTEGER DEFAULT 0," +
                "  height INTEGER DEFAULT 0," +
                "  longitude REAL DEFAULT 0," +
                "  latitude REAL DEFAULT 0," +
                "  size INTEGER DEFAULT 0," +
                "  location TEXT," +
                "  country TEXT," +
                "  admin_area TEXT," +
                "  sub_admin_area TEXT," +
                "  locality TEXT," +
                "  sub_locality TEXT," +
                "  thoroughfare TEXT," +
                "  fullAddress TEXT," +
                "  media_type INTEGER DEFAULT 1," +
                "  orientation INTEGER DEFAULT 0," +
                "  duration INTEGER DEFAULT 0," +
                "  collect_time INTEGER DEFAULT 0," +
                "  encryptTime INTEGER DEFAULT 0," +
                "  trashTime INTEGER DEFAULT 0," +
                "  original_data TEXT," +
                "  tempEncryptAlbum TEXT," +
                "  subtitle_path TEXT," +
                "  subtitle_offset integer default 0," +
                "  subtitle_position integer default 0," +
                "  subtitle_position_offset integer default 0)");
    }

    // Copies the hidden image records of the old database into the new hide table.
    private void copyHiddenImages(SQLiteDatabase db) {
        // getWritableDatabase opens the older database through the redirecting wrapper and creates
        // it if it doesn't exist. It is closed once its records are in memory.
        FileIconMapper oldHelper = new FileIconMapper(new DbContextWrapper(AppContext.getInstance().getContext()));
        SQLiteDatabase oldDb = oldHelper.getWritableDatabase();
        List<ImageEntity> images = HiddenImageDao.getInstance().queryHiddenImages(oldDb);
        oldDb.close();

        if (!images.isEmpty()) {
            try {
                db.beginTransaction();
                for (ImageEntity image : images) {
                    // CONFLICT_REPLACE makes a record whose data value already exists replace the
                    // earlier row, so duplicates end as one row holding the last copy.
                    db.insertWithOnConflict("hide", null, HiddenImageDao.getInstance().toContentValues(image), SQLiteDatabase.CONFLICT_REPLACE);
                }
                // Reached only if every insert succeeded. Otherwise the SQLException is swallowed
                // and endTransaction rolls back this transaction's inserts.
                db.setTransactionSuccessful();
            } catch (SQLException ignore) {
            } finally {
                if (db != null) {
                    db.endTransaction();
                }
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // hide must exist before copyHiddenImages inserts into it.
        createHideTable(db);
        createAlbumTable(db);

        copyHiddenImages(db);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
