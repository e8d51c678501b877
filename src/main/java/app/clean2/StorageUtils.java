/*
 * Reports device storage for display. getStorageInfo asks getMountedVolumes for mounted volume
 * paths, reads each one with StatFs and sums the bytes into a StorageInfo. When that yields
 * nothing usable, it falls back to getInternalStorageInfo on the data partition. formatSize turns
 * a byte count into a short label. The methods are static and share no state.
 */
package app.clean2;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StorageUtils {

    /**
     * Picks the largest unit the value reaches and shows one decimal place, so 1536 bytes gives
     * 1536 / 1024 = 1.5 KB and 3221225472 bytes gives 3.0 GB. Locale.CHINA makes the decimal
     * separator a point.
     */
    public static String formatSize(long size){
        String suffix;
    
        if ((float) size >= 1024 * 1024 * 1024) {
            suffix = "GB";
            return String.format(Locale.CHINA, "%.1f %s", (float) size / (1024 * 1024 * 1024), suffix);
        } else if ((float) size >= 1024 * 1024) {
            suffix = "MB";
            return String.format(Locale.CHINA, "%.1f %s", (float) size / (1024 * 1024), suffix);
        } else {
            float value;
            // The test is strictly greater, so exactly 1024 bytes falls through and prints as 1024
            // B, while 1025 bytes prints as 1.0 KB.
            if ((float) size > 1024) {
                value = (float) size / 1024;
                suffix = "KB";
                return String.format(Locale.CHINA, "%.1f %s", value, suffix);
            } else {
                suffix = "B";
                return String.format(Locale.CHINA, "%d %s", size, suffix);
            }
        }
    }

    // Sums total and available space of all mounted volumes; falls back to the data partition.
    public static StorageInfo getStorageInfo(Context context){
        List<String> volumes = getMountedVolumes(context);
    
        if (volumes == null || volumes.isEmpty()) {
            return getInternalStorageInfo(context);
        }
    
        StorageInfo storageInfo = new StorageInfo();
        for (String volume : volumes) {
            // A volume that StatFs can't read is skipped after its stack trace is printed, so the
            // sums cover only the readable volumes.
            try {
                StatFs stat = new StatFs(volume);
                long blockCount = stat.getBlockCountLong();
                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();

                // Block count times block size gives bytes; free counts only the available blocks,
                // those open to apps.
                storageInfo.total = storageInfo.total + (blockCount * blockSize);
                storageInfo.free = storageInfo.free + (availableBlocks * blockSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    
        // If every volume failed or reported zero size, the data partition's figures are returned
        // instead.
        if (storageInfo.total <= 0) {
            return getInternalStorageInfo(context);
        }
        
        return storageInfo;
    }
    
    // Uses hidden StorageManager methods via reflection; the primary external storage always comes first.
    public static List<String> getMountedVolumes(Context context) {
        List<String> path = new ArrayList<>();
    
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
    
        try {
            Method getVolumePathsMethod = storageManager.getClass().getMethod("getVolumePaths");
            String[] volumePaths = (String[]) getVolumePathsMethod.invoke(storageManager);
    
            if (volumePaths != null) {
                Method getState = storageManager.getClass().getMethod("getVolumeState", String.class);
    
                // Only volumes whose state equals MEDIA_MOUNTED are kept. An exception from either
                // reflective call ends the loop but keeps the paths already collected.
                for (String volumePath : volumePaths) {
                    String state = (String) getState.invoke(storageManager, volumePath);
        
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        path.add(volumePath);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The primary external storage path is added even when it was not reported as mounted, so
        // the list is never empty.
        String defPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (path.isEmpty()) {
            path.add(defPath);
        } else {
            path.remove(defPath);
            path.add(0, defPath);
        }
    
        return path;
    }
    
    public static StorageInfo getInternalStorageInfo(Context context) {
        // Total and free are block counts times block size, read from the data directory's file
        // system.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize;
        long blockTotal;
        long blockAvailable;

        blockSize = stat.getBlockSizeLong();
        blockTotal = stat.getBlockCountLong();
        blockAvailable = stat.getAvailableBlocksLong();
        
        StorageInfo storageInfo = new StorageInfo();
        storageInfo.total = blockTotal * blockSize;
        storageInfo.free = blockAvailable * blockSize;
        
        return storageInfo;
    }
    
}
