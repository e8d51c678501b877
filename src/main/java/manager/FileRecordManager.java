package manager;

import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import mediastore.LockAppManager;

/**
 * The public gallery's files as last read from the media store; a file hidden since is dropped
 * from it by id and by path.
 */
public class FileRecordManager {

    private static final FileRecordManager INSTANCE = new FileRecordManager();

    private List<ImageEntity> records;

    public static FileRecordManager getInstance() {
        return INSTANCE;
    }

    /** The files of mediaType (0 all), read once. */
    public synchronized List<ImageEntity> getRecords(int mediaType) {
        if (records == null) {
            records = LockAppManager.getInstance().query(0);
        }
        List<ImageEntity> result = new ArrayList<>();
        for (ImageEntity record : records) {
            if (mediaType == 0 || record.getType() == mediaType) {
                result.add(record);
            }
        }
        return result;
    }

    /** Reads the media store again on the next call. */
    public synchronized void clear() {
        records = null;
    }

    public synchronized void removeById(long id) {
        for (Iterator<ImageEntity> it = records == null ? null : records.iterator(); it != null && it.hasNext(); ) {
            if (it.next().getId() == id) {
                it.remove();
            }
        }
    }

    public synchronized void removeByPath(String path) {
        for (Iterator<ImageEntity> it = records == null ? null : records.iterator(); it != null && it.hasNext(); ) {
            if (it.next().getPath().equals(path)) {
                it.remove();
            }
        }
    }
}
