/*
 * Keeps three tables in one SQLiteOpenHelper singleton: the searches, one row per unique title;
 * the visits, one row per address; and the home shortcuts, ordered by a sort value. The instance
 * is built lazily on the application context from AppContext. Searches and visits are written with
 * insert-or-replace, so repeating one moves it to the new time instead of adding a row. Most
 * methods catch their own exceptions, print them and return an empty list, false or 0.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.browser.entity.SearchHistoryItem;

import java.util.ArrayList;
import java.util.List;

import home.model.HomePageItem;
import util.AppContext;

/**
 * The browser's own database: the search history, the pages visited and the home page shortcuts.
 */
public class HistoryDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "browser_history.db";
    private static final String TABLE_SEARCH = "search_history";
    private static final String TABLE_HOME = "home_items";
    private static final String TABLE_VISITS = "history";
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * helper.
     */
    private static volatile HistoryDatabase instance;

    private HistoryDatabase(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static HistoryDatabase getInstance() {
        // The outer check skips the lock once the helper exists; the inner one keeps two racing
        // threads from each building one.
        if (instance == null) {
            synchronized (HistoryDatabase.class) {
                if (instance == null) {
                    instance = new HistoryDatabase(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The UNIQUE title is what makes insertHistory's CONFLICT_REPLACE hit when the same search
        // text comes again.
        db.execSQL("CREATE TABLE " + TABLE_SEARCH + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " title TEXT UNIQUE, time INTEGER, type INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_HOME + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " title TEXT, url TEXT, image_url TEXT, sort INTEGER, count INTEGER)");
        // The address is the primary key, so a page has at most one visit row.
        db.execSQL("CREATE TABLE " + TABLE_VISITS + " (url TEXT PRIMARY KEY, title TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Opens the database, creating its tables on first use. */
    public void init() {
        try {
            // Opening for writing runs onCreate when the file does not exist yet; a failure is
            // only printed.
            getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores a search; the same text used again only moves up to the new time. */
    public void insertHistory(SearchHistoryItem item) {
        if (item == null || item.getTitle() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("time", item.getTime());
        values.put("type", item.getType());
        try {
            // On a repeated title SQLite deletes the old row and inserts this one, so the search
            // takes the new time and type and gets a new id.
            getWritableDatabase().insertWithOnConflict(TABLE_SEARCH, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The searches, the most recent first. */
    public List<String> loadSearchHistory() {
        List<String> list = new ArrayList<>();
        // Newest first; if reading fails partway, the rows read so far are still returned.
        try (Cursor cursor = getReadableDatabase().query(TABLE_SEARCH, new String[]{"title"},
                null, null, null, null, "time DESC")) {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public void deleteHistory(String title) {
        try {
            // Titles are unique, so this removes at most one row.
            getWritableDatabase().delete(TABLE_SEARCH, "title=?", new String[]{title});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearHistory() {
        try {
            // A null where clause deletes every row of the search table.
            getWritableDatabase().delete(TABLE_SEARCH, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Records a visit of the page (a page visited again moves up to the new time). */
    public void addHistory(String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("time", System.currentTimeMillis());
        try {
            // A replace drops the old row for this address and inserts one holding only the
            // address and time, so its title is null until updateTitle fills it in.
            getWritableDatabase().insertWithOnConflict(TABLE_VISITS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Gives the visits of this page the page's title; returns how many changed. */
    public int updateTitle(String url, String title) {
        if (url == null || title == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        values.put("title", title);
        try {
            // A NULL title never matches title<>?, hence the IS NULL test. Rows that already have
            // this title are skipped, so the count shows real changes: right after addHistory the
            // call returns 1, and the same call again returns 0.
            return getWritableDatabase().update(TABLE_VISITS, values, "url=? AND (title IS NULL OR title<>?)",
                    new String[]{url, title});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** The home page shortcuts in their order. */
    public List<HomePageItem> getHomePageItems() {
        List<HomePageItem> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_HOME,
                new String[]{"id", "title", "url", "image_url", "sort", "count"},
                null, null, null, null, "sort ASC, id ASC")) {
            while (cursor.moveToNext()) {
                HomePageItem item = new HomePageItem();
                item.setId(cursor.getLong(0));
                item.setTitle(cursor.getString(1));
                item.setUrl(cursor.getString(2));
                item.setImageUrl(cursor.getString(3));
                item.setSort(cursor.getLong(4));
                item.setCount(cursor.getInt(5));
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Adds a shortcut at the end; false when the address is already a shortcut or the insert fails. */
    public boolean addHomeItem(HomePageItem item) {
        if (item == null || item.getUrl() == null) {
            return false;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The address is compared exactly, so a URL that differs only in case or a trailing
            // slash counts as new.
            try (Cursor cursor = db.query(TABLE_HOME, new String[]{"id"}, "url=?",
                    new String[]{item.getUrl()}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    return false;
                }
            }
            long sort = 0;
            // MAX over an empty table yields one NULL row, so the first shortcut keeps sort 0;
            // with sorts 0, 1 and 4 stored, the new one gets 5.
            try (Cursor cursor = db.rawQuery("SELECT MAX(sort) FROM " + TABLE_HOME, null)) {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    sort = cursor.getLong(0) + 1;
                }
            }
            ContentValues values = new ContentValues();
            values.put("title", item.getTitle());
            values.put("url", item.getUrl());
            values.put("image_url", item.getImageUrl());
            values.put("sort", sort);
            values.put("count", item.getCount());
            long id = db.insert(TABLE_HOME, null, values);
            if (id == -1) {
                return false;
            }
            // The id and sort are written back only after a successful insert, so the caller's
            // object matches its row.
            item.setId(id);
            item.setSort(sort);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Stores the title, address and icon of a shortcut. */
    public void updateHomeItem(HomePageItem item) {
        // Sort and count are left as stored; updateHomeItems is what writes the order.
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("url", item.getUrl());
        values.put("image_url", item.getImageUrl());
        try {
            getWritableDatabase().update(TABLE_HOME, values, "id=?", new String[]{String.valueOf(item.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores the order of the shortcuts: each item's sort value under its id. */
    public void updateHomeItems(List<HomePageItem> items) {
        // Opening the database happens outside the try, so a failure here reaches the caller
        // instead of being printed.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (HomePageItem item : items) {
                // Items whose index is 1000 are skipped and keep their stored sort.
                if (item.getIndex() == 1000) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("sort", item.getSort());
                db.update(TABLE_HOME, values, "id=?", new String[]{String.valueOf(item.getId())});
            }
            // Without this mark, endTransaction rolls back every update of the loop, so an
            // exception leaves the old order untouched.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteHomeItem(HomePageItem item) {
        try {
            // The other shortcuts keep their sort values; gaps in the order are allowed.
            getWritableDatabase().delete(TABLE_HOME, "id=?", new String[]{String.valueOf(item.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
