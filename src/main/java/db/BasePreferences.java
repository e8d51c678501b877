/*
 * Reads and writes one named SharedPreferences file in private mode, fetched again through
 * AppContext on every call, with a getter and a putter for booleans, ints, longs and strings. Each
 * getter returns the given default when the key is absent.
 */
package db;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContext;

/**
 * Typed access to one SharedPreferences file of the app; subclasses name the file and add their
 * own keys.
 */
public class BasePreferences {

    private final String fileName;

    public BasePreferences(String fileName) {
        this.fileName = fileName;
    }

    public SharedPreferences getSharedPreferences() {
        // AppContext must already hold a context before the first read or write.
        return AppContext.getInstance().getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory copy at once and saves to disk in the background, so a read
        // right afterwards sees the new value but a write failure is never reported.
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }
}
