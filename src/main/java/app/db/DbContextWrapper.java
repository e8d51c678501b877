/*
 * Redirects database files into the directory from PathHelper.getDatabaseDir. getDatabasePath
 * builds the path there, and both openOrCreateDatabase overrides open the file at that path.
 * Helpers built on this wrapper therefore keep their databases in that directory.
 */
package app.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DbContextWrapper extends ContextWrapper {
    
    public DbContextWrapper(Context base) {
        super(base);
    }
    
    @Override
    public File getDatabasePath(String name) {
        File target = new File(app.storage.PathHelper.getDatabaseDir(this), name);
    
        // Creates the missing directory first, so opening the database doesn't fail on a parent
        // that isn't there.
        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }
        
        return target;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return super.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
}
