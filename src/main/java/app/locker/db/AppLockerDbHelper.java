/*
 * Creates and upgrades the app_locker.db schema, now at version 4, with four tables whose unique
 * NOT NULL columns let AppLockerDatabase replace rows on conflict.
 */
package app.locker.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppLockerDbHelper extends SQLiteOpenHelper {
    public AppLockerDbHelper(Context context) {
        super(context, "app_locker.db", null, 4);
    }

    private void createAnonymousAccessTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS table_anonymous_access (_id INTEGER PRIMARY KEY AUTOINCREMENT, ImagePath TEXT UNIQUE NOT NULL," +
                "PackageName TEXT, Label TEXT,Icon TEXT)");
    }

    private void createAppInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS table_app_info (_id INTEGER PRIMARY KEY AUTOINCREMENT, PackageName TEXT UNIQUE NOT NULL, Flag INTEGER," +
                "Label TEXT)");
    }

    private void createWallpaperTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS table_custom_wallpaper (_id INTEGER PRIMARY KEY AUTOINCREMENT, Path TEXT UNIQUE NOT NULL," +
                "Name TEXT, CoordinateX INTEGER,CoordinateY INTEGER,Opacity INTEGER,Blur INTEGER)");
    }

    private void createLockedAppTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS table_locked_app (_id INTEGER PRIMARY KEY AUTOINCREMENT, PackageName TEXT UNIQUE NOT NULL, Label TEXT)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A fresh install builds all four tables here; onUpgrade is not called for it.
        createLockedAppTable(db);
        createAnonymousAccessTable(db);
        createWallpaperTable(db);
        createAppInfoTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades fall through cumulatively: from version 1 all three later tables are created,
        // from 2 the wallpaper and app info tables, from 3 only app info. IF NOT EXISTS keeps a
        // rerun from failing when a table is already present.
        if (oldVersion <= 1) {
            createAnonymousAccessTable(db);
        }
        if (oldVersion <= 2) {
            createWallpaperTable(db);
        }
        if (oldVersion <= 3) {
            createAppInfoTable(db);
        }
    }
}
