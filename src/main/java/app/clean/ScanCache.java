/*
 * Process-wide store of scan output, holding results and sizes keyed by task type, a running total
 * size, the current path and a completed flag. The put methods and addTotalSize are synchronized
 * on the instance. The getters hand out the live maps without copying them.
 */
package app.clean;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 扫描结果缓存
 */
public class ScanCache {
    /**
     * Marked volatile so that the double-checked creation in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile ScanCache instance;

    private final HashMap<Integer, List<? extends AppInfo>> resultsByType = new HashMap<>();
    private final androidx.collection.LongSparseArray<Long> sizeByType = new androidx.collection.LongSparseArray<>();
    private String currentPath;
    private long totalSize;
    private boolean completed;
    private List<String> selectedPaths = new ArrayList<>();

    public static ScanCache getInstance() {
        if (instance == null) {
            synchronized (ScanCache.class) {
                if (instance == null) {
                    instance = new ScanCache();
                }
            }
        }
        return instance;
    }

    public synchronized void addTotalSize(long size) {
        this.totalSize += size;
    }

    public androidx.collection.LongSparseArray<Long> getSizeByType() {
        return this.sizeByType;
    }

    public HashMap<Integer, List<? extends AppInfo>> getResultsByType() {
        return this.resultsByType;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public synchronized void putResults(int type, List<? extends AppInfo> list) {
        this.resultsByType.put(type, list);
    }

    public synchronized void putSize(int type, long size) {
        this.sizeByType.put(type, size);
    }

    /**
     * Clears per-type results and sizes and the completed flag. totalSize, currentPath and
     * selectedPaths are left unchanged, and resetTotalSize clears the total separately.
     */
    public void reset() {
        this.sizeByType.clear();
        this.resultsByType.clear();
        setCompleted(false);
    }

    public void resetTotalSize() {
        this.totalSize = 0L;
    }

    public void setCompleted(boolean z) {
        this.completed = z;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }
}
