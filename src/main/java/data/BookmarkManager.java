package data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;
import util.AppContext;

/**
 * The browser's bookmarks and bookmark folders, stored in SQLite. A row is a bookmark (type 0)
 * or a folder (type 1); parentId -1 is the root.
 */
public class BookmarkManager extends SQLiteOpenHelper {
    private static final String TABLE = "bookmarks";
    private static final String[] COLUMNS = {"id", "title", "url", "type", "parent_id", "level",
            "create_time", "update_time", "last_open_time"};
    private static volatile BookmarkManager instance;

    private BookmarkManager(Context context) {
        super(context, "browser_bookmarks.db", null, 1);
    }

    public static BookmarkManager getInstance() {
        if (instance == null) {
            synchronized (BookmarkManager.class) {
                if (instance == null) {
                    instance = new BookmarkManager(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " url TEXT, type INTEGER, parent_id INTEGER, level INTEGER, create_time INTEGER,"
                + " update_time INTEGER, last_open_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds a bookmark or folder and returns the message to show: a bookmark whose address is
     * already in the same folder is not added twice.
     */
    public int addBookmark(BookmarkItem item) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            if (item.getType() == 0 && item.getUrl() != null) {
                try (Cursor cursor = db.query(TABLE, new String[]{"id"}, "url=? AND type=0 AND parent_id=?",
                        new String[]{item.getUrl(), String.valueOf(item.getParentId())}, null, null, null)) {
                    if (cursor.moveToFirst()) {
                        return R.string.bookmark_exists;
                    }
                }
            }
            long id = db.insert(TABLE, null, toValues(item));
            if (id == -1) {
                return R.string.bookmark_add_failed;
            }
            item.setId((int) id);
            return R.string.bookmark_added;
        } catch (Exception e) {
            e.printStackTrace();
            return R.string.bookmark_add_failed;
        }
    }

    /** Stores every field of the row with the item's id. */
    public void updateBookmark(BookmarkItem item) {
        try {
            getWritableDatabase().update(TABLE, toValues(item), "id=?", new String[]{String.valueOf(item.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Sets the type of the rows with this address. */
    public void updateType(String url, int type) {
        ContentValues values = new ContentValues();
        values.put("type", type);
        try {
            getWritableDatabase().update(TABLE, values, "url=?", new String[]{url});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The bookmarks and folders directly inside a folder. */
    public List<BookmarkItem> getChildren(int parentId) {
        return query("parent_id=?", new String[]{String.valueOf(parentId)});
    }

    /** The bookmarks (type 0) or folders (type 1) directly inside a folder. */
    public List<BookmarkItem> getChildren(int parentId, int type) {
        return query("parent_id=? AND type=?", new String[]{String.valueOf(parentId), String.valueOf(type)});
    }

    /** The row with this id (an empty list when there is none). */
    public List<BookmarkItem> getById(int id) {
        return query("id=?", new String[]{String.valueOf(id)});
    }

    /** The rows with this address. */
    public List<BookmarkItem> getByUrl(String url) {
        return query("url=?", new String[]{url});
    }

    /** Every bookmark and folder. */
    public List<BookmarkItem> getAllBookmarks() {
        return query(null, null);
    }

    /** Adds the items directly inside a folder to the list and returns how many there are. */
    public int loadChildren(List<BookmarkItem> out, int parentId) {
        List<BookmarkItem> children = getChildren(parentId);
        out.addAll(children);
        return children.size();
    }

    /** Adds every bookmark inside a folder and its sub-folders to the list. */
    public void collectBookmarks(List<BookmarkItem> out, int folderId) {
        for (BookmarkItem item : getChildren(folderId)) {
            if (item.getType() == 1) {
                collectBookmarks(out, item.getId());
            } else {
                out.add(item);
            }
        }
    }

    /**
     * Adds every folder below a folder to the list, depth first (each folder before its contents),
     * leaving out the excluded items and everything inside them.
     */
    public void collectFolders(List<BookmarkItem> out, int parentId, List<BookmarkItem> exclude) {
        for (BookmarkItem item : getChildren(parentId, 1)) {
            if (exclude != null && exclude.contains(item)) {
                continue;
            }
            out.add(item);
            collectFolders(out, item.getId(), exclude);
        }
    }

    /** Gives everything inside a moved folder the levels below the folder's new level. */
    public void updateChildren(BookmarkItem parent) {
        if (parent.getType() != 1) {
            return;
        }
        for (BookmarkItem item : getChildren(parent.getId())) {
            item.setLevel(parent.getLevel() + 1);
            updateBookmark(item);
            updateChildren(item);
        }
    }

    public void deleteBookmark(BookmarkItem item) {
        try {
            getWritableDatabase().delete(TABLE, "id=?", new String[]{String.valueOf(item.getId())});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Deletes a folder with everything inside it. */
    public void deleteFolder(BookmarkItem folder) {
        for (BookmarkItem item : getChildren(folder.getId())) {
            if (item.getType() == 1) {
                deleteFolder(item);
            } else {
                deleteBookmark(item);
            }
        }
        deleteBookmark(folder);
    }

    /** Deletes the bookmarks, and the folders with everything inside them. */
    public void deleteBookmarks(List<BookmarkItem> items) {
        for (BookmarkItem item : new ArrayList<>(items)) {
            if (item.getType() == 1) {
                deleteFolder(item);
            } else {
                deleteBookmark(item);
            }
        }
    }

    private List<BookmarkItem> query(String selection, String[] args) {
        List<BookmarkItem> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, selection, args, null, null, "id ASC")) {
            while (cursor.moveToNext()) {
                BookmarkItem item = new BookmarkItem();
                item.setId(cursor.getInt(0));
                item.setTitle(cursor.getString(1));
                item.setUrl(cursor.getString(2));
                item.setType(cursor.getInt(3));
                item.setParentId(cursor.getInt(4));
                item.setLevel(cursor.getInt(5));
                item.setCreateTime(cursor.getLong(6));
                item.setUpdateTime(cursor.getLong(7));
                item.setLastOpenTime(cursor.getLong(8));
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static ContentValues toValues(BookmarkItem item) {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("url", item.getUrl());
        values.put("type", item.getType());
        values.put("parent_id", item.getParentId());
        values.put("level", item.getLevel());
        values.put("create_time", item.getCreateTime());
        values.put("update_time", item.getUpdateTime());
        values.put("last_open_time", item.getLastOpenTime());
        return values;
    }
}
