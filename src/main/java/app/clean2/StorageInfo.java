package app.clean2;

/**
 * Space of the mounted volumes, in bytes: the whole size and the part still free.
 */
public class StorageInfo {
    public long total;
    public long free;
}
