/*
 * Provides one shared access point to the app's SQLite database, built by AppLockerDbHelper, for
 * locked apps, anonymous-access records, custom wallpaper settings and an app info list. Every
 * public read or write calls openDatabase, works on the returned connection, and calls
 * closeDatabase in a finally block. A shared counter opens the connection on the first open and
 * closes it when the last user closes. Exceptions are caught and dropped, so writes fail silently
 * and queries return whatever was gathered before the failure. Inserts replace on conflict with
 * each table's unique column, and the list methods batch their work in one transaction.
 */
package app.locker.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.locker.model.AnonymousAccessEntity;
import app.locker.model.AppInfo2;
import app.locker.model.SliderConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import util.AppContext;
import util.IoUtils;

public class AppLockerDatabase {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile AppLockerDatabase instance;

    /**
     * Counts callers currently holding the connection: openDatabase raises it and closeDatabase
     * lowers it, and only the moves from 0 to 1 and from 1 to 0 open or close the database.
     */
    private final AtomicInteger openCount = new AtomicInteger();
    private final AppLockerDbHelper helper;
    /**
     * The shared connection, fetched again on each first open; callers get it from openDatabase
     * and must not close it themselves.
     */
    private SQLiteDatabase database;

    private AppLockerDatabase() {
        // Reads the application context from AppContext, so that must be available before the
        // first getInstance call.
        helper = new AppLockerDbHelper(AppContext.getInstance().getContext());
    }

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both passed the first check from building two instances.
     */
    public static AppLockerDatabase getInstance() {
        if (instance == null) {
            synchronized (AppLockerDatabase.class) {
                if (instance == null) {
                    instance = new AppLockerDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Returns -1 when the cursor has no column of that name, and callers store that -1 as if it
     * were data.
     */
    private int getIntColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex != -1) {
            return cursor.getInt(columnIndex);
        }
        return -1;
    }

    /**
     * Returns null when the column is absent, which reads the same as a SQL NULL value.
     */
    private String getStringColumn(Cursor cursor, String columnName) {
        int columnIndex = cursor.getColumnIndex(columnName);
        if (columnIndex != -1) {
            return cursor.getString(columnIndex);
        }
        return null;
    }

    public void deleteAllAppInfo() {
        try {
            SQLiteDatabase db = openDatabase();
            // A null where clause deletes every row of the app info table.
            db.delete("table_app_info", null, null);
        } catch (Exception e) {
            // ignored
        } finally {
            closeDatabase();
        }
    }

    /**
     * Only the caller that brings the count back to zero closes the connection; the others leave
     * it open for callers still using it. Each openDatabase must be paired with exactly one call
     * here.
     */
    public synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0) {
            IoUtils.closeQuietly(null, database);
        }
    }

    public void deleteAnonymousAccess(AnonymousAccessEntity entity) {
        try {
            SQLiteDatabase db = openDatabase();
            String where = "ImagePath = ?";
            String[] whereArgs = new String[]{entity.getImagePath()};
            // Matches on ImagePath, the table's unique column, so at most one row is removed.
            db.delete("table_anonymous_access", where, whereArgs);
        } catch (Exception e) {
            // ignored
        } finally {
            closeDatabase();
        }
    }

    /**
     * Deletes all entries in one transaction: if any delete throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back the earlier deletes as well.
     */
    public void deleteAnonymousAccessList(List<AnonymousAccessEntity> appInfo2List) {
        SQLiteDatabase database = openDatabase();
        try {
            database.beginTransaction();
            for (AnonymousAccessEntity appInfo2 : appInfo2List) {
                String where = "ImagePath = ?";
                String[] whereArgs = new String[]{appInfo2.getImagePath()};
                database.delete("table_anonymous_access", where, whereArgs);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // ignored
        } finally {
            // The inTransaction check covers the case where beginTransaction itself failed, so
            // endTransaction only runs on a started transaction.
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
            closeDatabase();
        }
    }

    public void deleteLockedApp(AppInfo2 appInfo2) {
        try {
            SQLiteDatabase db = openDatabase();
            String where = "PackageName = ?";
            String[] whereArgs = new String[]{appInfo2.getPackageName()};
            // Removes the locked entry by its unique package name; the label plays no part.
            db.delete("table_locked_app", where, whereArgs);
        } catch (Exception e) {
            // ignored
        } finally {
            closeDatabase();
        }
    }

    public void insertAnonymousAccess(AnonymousAccessEntity entity) {
        try {
            SQLiteDatabase db = openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("ImagePath", entity.getImagePath());
            cv.put("PackageName", entity.getPackageName());
            cv.put("Label", entity.getDisplayName());
            cv.put("Icon", entity.getIcon());
            // CONFLICT_REPLACE deletes an existing row with the same ImagePath and inserts a new
            // one, which gets a new _id and so moves to the top of the descending order used by
            // queryAnonymousAccess.
            db.insertWithOnConflict("table_anonymous_access", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            // ignored
        } finally {
            closeDatabase();
        }
    }

    public void insertAnonymousAccessList(List<AnonymousAccessEntity> entityList) {
        SQLiteDatabase db = openDatabase();
        try {
            db.beginTransaction();
            // One ContentValues is reused for every row; clear() keeps values from the previous
            // entity out of the next row.
            ContentValues cv = new ContentValues();
            for (AnonymousAccessEntity entity : entityList) {
                cv.clear();
                cv.put("ImagePath", entity.getImagePath());
                cv.put("PackageName", entity.getPackageName());
                cv.put("Label", entity.getDisplayName());
                cv.put("Icon", entity.getIcon());
                db.insertWithOnConflict("table_anonymous_access", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Reached only if no insert threw; otherwise endTransaction discards the whole batch.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // ignored
        } finally {
            if (db != null) {
                db.endTransaction();
            }
            closeDatabase();
        }
    }

    public void insertAppInfoList(List<AppInfo2> appInfo2List) {
        SQLiteDatabase database = openDatabase();
        try {
            database.beginTransaction();
            ContentValues cv = new ContentValues();
            for (AppInfo2 appInfo2 : appInfo2List) {
                cv.clear();
                cv.put("PackageName", appInfo2.getPackageName());
                // Stores getCount under Flag and getName under Label; queryAppInfo reads these two
                // columns back.
                cv.put("Flag", appInfo2.getCount());
                cv.put("Label", appInfo2.getName());
                database.insertWithOnConflict("table_app_info", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // ignored
        } finally {
            if (database != null) {
                database.endTransaction();
            }
            closeDatabase();
        }
    }

    public void insertCustomWallpaper(SliderConfig wallpaperConfig) {
        try {
            SQLiteDatabase db = openDatabase();
            ContentValues cv = new ContentValues();
            // Maps SliderConfig fields onto wallpaper columns: title to Path, summary to Name, min
            // and max values to CoordinateX and CoordinateY, max progress to Opacity and progress
            // to Blur. queryCustomWallpaper reverses the same mapping, so both must change
            // together.
            cv.put("Path", wallpaperConfig.getTitle());
            cv.put("Name", wallpaperConfig.getSummary());
            cv.put("CoordinateX", wallpaperConfig.getMinValue());
            cv.put("CoordinateY", wallpaperConfig.getMaxValue());
            cv.put("Opacity", wallpaperConfig.getMaxProgress());
            cv.put("Blur", wallpaperConfig.getProgress());
            db.insertWithOnConflict("table_custom_wallpaper", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            // ignored
        } finally {
            closeDatabase();
        }
    }

    public void insertLockedApp(AppInfo2 appInfo2) {
        try {
            SQLiteDatabase db = openDatabase();
            ContentValues cv = new ContentValues();
            cv.put("PackageName", appInfo2.getPackageName());
            cv.put("Label", appInfo2.getName());
            // Replacing on the unique PackageName means repeated inserts of one app leave a single
            // row holding the latest label.
            db.insertWithOnConflict("table_locked_app", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            // ignored
        } finally {
            closeDatabase();
        }
    }

    /**
     * Only the first of overlapping openers fetches the writable database; later ones get the same
     * object until the count falls back to zero. Synchronized with closeDatabase so a close cannot
     * run between the increment and the assignment.
     */
    public synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public List<AnonymousAccessEntity> queryAnonymousAccess() {
        List<AnonymousAccessEntity> appInfo2List = new ArrayList<>();
        try {
            SQLiteDatabase db = openDatabase();
            // Descending _id puts the most recently inserted or replaced rows first.
            try (Cursor cursor = db.rawQuery("SELECT * FROM table_anonymous_access order by _id desc", null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        AnonymousAccessEntity entity = new AnonymousAccessEntity();
                        entity.setImagePath(getStringColumn(cursor, "ImagePath"));
                        entity.setPackageName(getStringColumn(cursor, "PackageName"));
                        entity.setLabel(getStringColumn(cursor, "Label"));
                        entity.setIcon(getStringColumn(cursor, "Icon"));
                        appInfo2List.add(entity);
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        } finally {
            closeDatabase();
        }
        return appInfo2List;
    }

    public List<AppInfo2> queryAppInfo() {
        List<AppInfo2> appInfo2List = new ArrayList<>();
        try {
            SQLiteDatabase db = openDatabase();
            try (Cursor cursor = db.rawQuery("SELECT * FROM table_app_info", null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String pkg = getStringColumn(cursor, "PackageName");
                        int flag = getIntColumn(cursor, "Flag");
                        String label = getStringColumn(cursor, "Label");
                        // Only label, package and flag come from the table; the other two
                        // constructor arguments are fixed at null and false.
                        AppInfo2 appInfo2 = new AppInfo2(label, pkg, null, false, flag);
                        appInfo2List.add(appInfo2);
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        } finally {
            closeDatabase();
        }
        return appInfo2List;
    }

    public SliderConfig queryCustomWallpaper(String wallpaperPath) {
        // A new default SliderConfig is returned unchanged when no row matches or the query fails;
        // since Path is unique, moveToFirst reads the only possible match.
        SliderConfig config = new SliderConfig();
        try {
            SQLiteDatabase db = openDatabase();
            String selection = "Path = ?";
            String[] selectionArgs = new String[]{wallpaperPath};
            try (final Cursor cursor = db.query("table_custom_wallpaper", null, selection, selectionArgs, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    config.setTitle(getStringColumn(cursor, "Path"));
                    config.setSummary(getStringColumn(cursor, "Name"));
                    config.setMinValue(getIntColumn(cursor, "CoordinateX"));
                    config.setMaxValue(getIntColumn(cursor, "CoordinateY"));
                    config.setMaxProgress(getIntColumn(cursor, "Opacity"));
                    config.setProgress(getIntColumn(cursor, "Blur"));
                }
            }
        } catch (Exception e) {
            // ignored
        } finally {
            closeDatabase();
        }
        return config;
    }

    public List<String> queryLockedApps() {
        List<String> packageNames = new ArrayList<>();
        try {
            SQLiteDatabase db = openDatabase();
            // With no ORDER BY, package names come back in whatever order SQLite yields them, and
            // only the package names are returned.
            try (Cursor cursor = db.rawQuery("SELECT * FROM table_locked_app", null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String packageName = getStringColumn(cursor, "PackageName");
                        packageNames.add(packageName);
                        getStringColumn(cursor, "Label");
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        } finally {
            closeDatabase();
        }
        return packageNames;
    }
}
