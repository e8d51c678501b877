/*
 * Base for SQLiteOpenHelper subclasses, adding execSafely for SQL statements whose failure can be
 * ignored.
 */
package app.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDbHelper extends SQLiteOpenHelper {
    
    public BaseDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
    
    /**
     * Any SQLException is swallowed, so the caller can't tell whether the statement ran.
     */
    public void execSafely(SQLiteDatabase db, String sql){
        try {
            db.execSQL(sql);
        } catch (SQLException ignored) { }
    }
    
}
