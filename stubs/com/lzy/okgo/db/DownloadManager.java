// A stand-in for com.lzy.okgo.db.DownloadManager of okgo (not served): the download table
// ("okgo.db", table "download") over SQLite, one row per download record.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import task.DownloadTask;
import util.AppContext;

public class DownloadManager {
    private static final String TABLE = "download";
    private static volatile DownloadManager instance;
    private final SQLiteOpenHelper helper;

    private DownloadManager(Context context) {
        helper = new SQLiteOpenHelper(context, "okgo.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (tag VARCHAR PRIMARY KEY NOT NULL, url VARCHAR,"
                        + " folder VARCHAR, filePath VARCHAR, fileName VARCHAR, fraction VARCHAR,"
                        + " totalSize INTEGER, currentSize INTEGER, status INTEGER, priority INTEGER,"
                        + " date INTEGER, request BLOB, extra1 BLOB, extra2 BLOB, extra3 BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(AppContext.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    public List<DownloadTask> query(String[] columns, String selection, String[] selectionArgs,
                                    String groupBy, String having, String orderBy, String limit) {
        List<DownloadTask> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = helper.getReadableDatabase().query(TABLE, columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit);
            while (cursor.moveToNext()) {
                list.add(parse(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public DownloadTask get(String tag) {
        List<DownloadTask> list = query(null, "tag=?", new String[]{tag}, null, null, null, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public boolean insert(DownloadTask task) {
        try {
            return helper.getWritableDatabase().insert(TABLE, null, toValues(task)) != -1;
        } catch (Exception e) {
            return false;
        }
    }

    /** Inserts the record or replaces the row with the same tag. */
    public boolean replace(DownloadTask task) {
        try {
            return helper.getWritableDatabase().replace(TABLE, null, toValues(task)) != -1;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean update(DownloadTask task, String whereClause, String[] whereArgs) {
        try {
            return helper.getWritableDatabase().update(TABLE, toValues(task), whereClause, whereArgs) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean delete(String tag) {
        try {
            return helper.getWritableDatabase().delete(TABLE, "tag=?", new String[]{tag}) > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public void clear() {
        try {
            helper.getWritableDatabase().delete(TABLE, null, null);
        } catch (Exception ignored) {
        }
    }

    private static ContentValues toValues(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("tag", task.tag);
        values.put("url", task.url);
        values.put("folder", task.folder);
        values.put("filePath", task.filePath);
        values.put("fileName", task.fileName);
        values.put("fraction", task.fraction);
        values.put("totalSize", task.totalSize);
        values.put("currentSize", task.currentSize);
        values.put("status", task.status);
        values.put("priority", task.priority);
        values.put("date", task.date);
        values.put("extra1", toBytes(task.extra1));
        values.put("extra2", toBytes(task.extra2));
        values.put("extra3", toBytes(task.extra3));
        return values;
    }

    private static DownloadTask parse(Cursor c) {
        DownloadTask task = new DownloadTask();
        task.tag = c.getString(c.getColumnIndexOrThrow("tag"));
        task.url = c.getString(c.getColumnIndexOrThrow("url"));
        task.folder = c.getString(c.getColumnIndexOrThrow("folder"));
        task.filePath = c.getString(c.getColumnIndexOrThrow("filePath"));
        task.fileName = c.getString(c.getColumnIndexOrThrow("fileName"));
        task.fraction = c.getFloat(c.getColumnIndexOrThrow("fraction"));
        task.totalSize = c.getLong(c.getColumnIndexOrThrow("totalSize"));
        task.currentSize = c.getLong(c.getColumnIndexOrThrow("currentSize"));
        task.status = c.getInt(c.getColumnIndexOrThrow("status"));
        task.priority = c.getInt(c.getColumnIndexOrThrow("priority"));
        task.date = c.getLong(c.getColumnIndexOrThrow("date"));
        task.extra1 = fromBytes(c.getBlob(c.getColumnIndexOrThrow("extra1")));
        task.extra2 = fromBytes(c.getBlob(c.getColumnIndexOrThrow("extra2")));
        task.extra3 = fromBytes(c.getBlob(c.getColumnIndexOrThrow("extra3")));
        return task;
    }

    private static byte[] toBytes(Serializable value) {
        if (value == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(value);
            oos.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static Serializable fromBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            return (Serializable) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
