/*
 * Collects images under 10 KB from the media store into groups by bucket, as a scan task of type
 * 13. Photos whose path contains ScanCache's current path go into separate special groups, which
 * are stored in ScanCache along with their running size. The other groups are sorted and returned,
 * and their total size is reported as progress.
 */
package app.scan;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.clean.AppInfoHelper;
import app.clean.BaseScanTask;
import app.clean.ScanCache;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;

import app.delegate.ScanController;
import app.comparator.AppInfoGroupComparator;

import java.util.ArrayList;
import java.util.List;

import util.CollectionUtils;
import app.clean2.FileUtils;
import util.IoUtils;
import util.Logger;
import util.StringUtils;

public class SmallPhotoScanner extends BaseScanTask {
    /**
     * Marks the delegate's data as changed before the base update; the delegate must be a
     * ScanController or the cast fails.
     */
    @Override
    public void updateData(List<? extends AppInfo> data) {
        ((ScanController) getDelegate()).setDataChanged(true);
        super.updateData(data);
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    public List<? extends AppInfo> scanData() {
        // Total size of the returned photos, reported once at the end.
        long scannedSize = 0;
        // Running size of the special-folder photos, written to ScanCache after each one.
        long temScannedSize = 0;
        List<AppInfoGroup> temp = new ArrayList<>();
        List<AppInfoGroup> specialTemp = new ArrayList<>();

        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.SIZE, MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME};
        Cursor cursor = null;
        try {
            // 10 * 1024 makes the limit 10,240 bytes. Rows come sorted by bucket name, newest
            // added first within a bucket, so each bucket's photos arrive together and one group
            // per bucket is enough.
            cursor = context.getContentResolver().query(uri, projection,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + " and " + MediaStore.Files.FileColumns.SIZE + "<" + 10 * 1024,
                    null, " bucket_display_name asc, " + MediaStore.Files.FileColumns.DATE_ADDED + " desc");
            // These are placeholders held in neither list; a listed group is created when a
            // photo's bucket differs from the current group's name.
            AppInfoGroup infoGroup = new AppInfoGroup();
            AppInfoGroup specialInfoGroup = new AppInfoGroup();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (FileUtils.exists(path)) {
                        String dir = cursor.getString(3);
                        long size = cursor.getLong(2);
                        // Zero-size rows are skipped before any new group is created.
                        if (size == 0) {
                            continue;
                        }
                        boolean special = ScanCache.getInstance().getCurrentPath() != null && path.contains(ScanCache.getInstance().getCurrentPath());
                        // The bucket is compared with the latest group's name of the same kind. A
                        // photo whose bucket differs from it starts a new group of that kind.
                        if (!StringUtils.isEqual(dir, special ? specialInfoGroup.getName() : infoGroup.getName())) {
                            if(special) {
                                specialInfoGroup = new AppInfoGroup();
                                specialInfoGroup.setExpanded(true);
                                specialInfoGroup.setName(dir);
                                specialTemp.add(specialInfoGroup);
                            } else {
                                infoGroup = new AppInfoGroup();
                                infoGroup.setExpanded(true);
                                infoGroup.setName(dir);
                                temp.add(infoGroup);
                            }
                        }
                        AppInfo info = AppInfoHelper.createType1Info();
                        info.setPath(path);
                        info.setName(cursor.getString(1));
                        info.setSize(size);
                        if(ScanCache.getInstance().getCurrentPath() != null && path.contains(ScanCache.getInstance().getCurrentPath())) {
                            specialInfoGroup.addSize(size);
                            specialInfoGroup.addItem(info);
                        } else {
                            infoGroup.addSize(size);
                            infoGroup.addItem(info);
                        }
                        if(ScanCache.getInstance().getCurrentPath() != null && path.contains(ScanCache.getInstance().getCurrentPath())) {
                            temScannedSize += info.getSize();
                            ScanCache.getInstance().putSize(13, temScannedSize);
                        } else {
                            scannedSize += info.getSize();
                        }
                    }
                }
                // Sorting happens only after all rows are read, so the bucket check above sees
                // groups in query order.
                CollectionUtils.sort(temp, new AppInfoGroupComparator());
                CollectionUtils.sort(specialTemp, new AppInfoGroupComparator());
            }
            if(specialTemp.size() > 0) {
                // Special groups go to ScanCache under type 13; the returned list holds only the
                // others.
                ScanCache.getInstance().putResults(13, specialTemp);
                ScanCache.getInstance().addTotalSize(temScannedSize);
            }
        } catch (Exception e) {
            // On failure, the groups built so far are still returned, unsorted if the cursor loop
            // was cut short, and special results are not stored.
            if (Logger.DEBUG) e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        notifyProgress(scannedSize, 100);
        return temp;
    }
}
