package document;

import android.net.Uri;

import java.io.File;

/**
 * A file found or made on storage, with the operations done on it.
 */
public class FileResult {
    private final File file;

    public FileResult(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public Uri getUri() {
        return Uri.fromFile(file);
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean delete() {
        return file.delete();
    }

    /** Renames the file inside its folder. */
    public boolean renameTo(String name) {
        return file.renameTo(new File(file.getParentFile(), name));
    }
}
