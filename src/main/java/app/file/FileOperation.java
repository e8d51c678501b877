package app.file;

import java.io.File;

/**
 * Operations on the file at one path.
 */
public class FileOperation {
    private final String path;

    public FileOperation(String path) {
        this.path = path;
    }

    /** Renames the file inside its folder; 1 when done, 0 when not. */
    public int rename(String newName) {
        File file = new File(path);
        File target = new File(file.getParentFile(), newName);
        return !target.exists() && file.renameTo(target) ? 1 : 0;
    }
}
