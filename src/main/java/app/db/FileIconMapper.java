package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The gallery database of earlier versions, read once by GalleryDbHelper to take over its hidden
 * files. It is opened as found; nothing is created in it.
 */
public class FileIconMapper extends SQLiteOpenHelper {

    public FileIconMapper(Context context) {
        super(context, "gallery.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
