package app.storage;

import android.content.Context;

import java.io.File;

/**
 * Where earlier versions kept the gallery database: beside the app's files on shared storage.
 */
public final class PathHelper {

    private PathHelper() {
    }

    public static File getDatabaseDir(Context context) {
        return new File(context.getExternalFilesDir(null), "database");
    }
}
