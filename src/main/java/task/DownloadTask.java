package task;

import java.io.Serializable;

/**
 * One download record, a row of the download table: the file, its progress and state. Records
 * are the same task when their tags are equal.
 */
public class DownloadTask implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    /** Unique key of the record. */
    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    /** Done part, 0..1. */
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    /** Bytes per second of the running download. */
    public transient long speed;
    public int status;
    public int priority;
    public long date;
    public Serializable extra1;
    public Serializable extra2;
    public Serializable extra3;
    /** Type order of the file for the download list's type sort (not stored). */
    public transient int fileType;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DownloadTask)) {
            return false;
        }
        return tag != null && tag.equals(((DownloadTask) o).tag);
    }

    @Override
    public int hashCode() {
        return tag != null ? tag.hashCode() : 0;
    }
}
