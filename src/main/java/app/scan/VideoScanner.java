/*
 * Lists every non-empty video in the media store as a scan task of type 6, recording each one's
 * size, modification time and formatted duration. Videos whose path contains ScanCache's current
 * path are stored in ScanCache with their running size instead of being returned. The rest are
 * returned, and their total size is reported as progress.
 */
package app.scan;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.clean.AppInfoHelper;
import app.clean.BaseScanTask;
import app.clean.ScanCache;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import app.delegate.ScanController;

import java.util.ArrayList;
import java.util.List;

import util.DateUtils;
import app.clean2.FileUtils;
import util.IoUtils;
import util.Logger;

public class VideoScanner extends BaseScanTask {
    @Override
    public void updateData(List<? extends AppInfo> data) {
        ((ScanController) getDelegate()).setDataChanged(true);
        super.updateData(data);
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public List<AppInfo> scanData() {
        List<AppInfo> videos = new ArrayList<>();
        List<AppInfo> specialVideos = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.DATE_MODIFIED, MediaStore.Files.FileColumns.DURATION};
        Cursor cursor = null;
        long scannedSize = 0;
        long temScannedSize = 0;
        try {
            // No sort order is requested, so videos come in the provider's order.
            cursor = context.getContentResolver().query(uri, projection, MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + " and " + MediaStore.Files.FileColumns.SIZE + ">0", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (FileUtils.exists(path)) {
                        AppInfo videoInfo = AppInfoHelper.createType3Info();
                        videoInfo.setPath(path);
                        videoInfo.setName(cursor.getString(1));
                        videoInfo.setSize(cursor.getLong(2));
                        // The modification time is kept in the cache size field.
                        videoInfo.setCacheSize(cursor.getLong(3));
                        // Values below 9,000,000,000 are treated as seconds and scaled to
                        // milliseconds, the same rule the similar-photo scan uses.
                        if (videoInfo.getCacheSize() < 9000000000L) {// modified second
                            videoInfo.setCacheSize(videoInfo.getCacheSize() * 1000);
                        }
                        // The title holds the duration column as formatted by DateUtils.
                        videoInfo.setTitle(DateUtils.formatDuration(cursor.getLong(4)));
                        if(ScanCache.getInstance().getCurrentPath() != null && path.contains(ScanCache.getInstance().getCurrentPath())) {
                            specialVideos.add(videoInfo);
                        } else {
                            videos.add(videoInfo);
                        }
                        if(ScanCache.getInstance().getCurrentPath() != null && path.contains(ScanCache.getInstance().getCurrentPath())) {
                            temScannedSize += videoInfo.getSize();
                            // The special running total is rewritten in ScanCache after each
                            // special video.
                            ScanCache.getInstance().putSize(6, temScannedSize);
                        } else {
                            scannedSize += videoInfo.getSize();
                        }

                    }
                }
            }

            if(specialVideos.size() > 0) {
                // Only a non-empty special list is stored and added to the total.
                ScanCache.getInstance().putResults(6, specialVideos);
                ScanCache.getInstance().addTotalSize(temScannedSize);
            }
        } catch (Exception e) {
            // A failure returns the videos read so far, and if it comes before the step above,
            // special results are not stored.
            if (Logger.DEBUG) e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        notifyProgress(scannedSize, 100);
        return videos;
    }
}
