/*
 * Static I/O helpers that swallow close errors and turn I/O failures into null or false instead of
 * exceptions. The text methods read and write whole files in UTF-8 and close their stream in
 * finally on every path.
 */
package util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Stream, cursor and small text-file helpers. */
public class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Any exception from close is ignored, not only IOException.
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The cursor is closed before its database.
     */
    public static void closeQuietly(Cursor cursor, SQLiteDatabase database) {
        closeQuietly(cursor);
        closeQuietly(database);
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String readString(File file) {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // All bytes are decoded at once, so a multi-byte character split across two buffer
            // reads still decodes whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    /** Writes the text (UTF-8) to the file, creating its folder; false on failure. */
    public static boolean writeString(String text, File file) {
        OutputStream os = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked; if the folder is still missing, the
                // FileOutputStream constructor throws and false is returned.
                parent.mkdirs();
            }
            os = new FileOutputStream(file);
            os.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(os);
        }
    }
}
