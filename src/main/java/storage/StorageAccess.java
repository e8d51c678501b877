package storage;

/**
 * All files access, as the vault's screens name it (see AllFilesAccess).
 */
public class StorageAccess extends AllFilesAccess {

    private StorageAccess() {
    }
}
