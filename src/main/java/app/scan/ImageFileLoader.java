/*
 * Collects MediaStore images from the camera and screenshot buckets into one AppInfoGroup per
 * bucket. Rows whose path contains ScanCache's current path build a second set of groups, which is
 * stored in ScanCache under key 12 with its total. The other groups are returned, and their summed
 * size is reported through notifyProgress.
 */
package app.scan;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;

import java.util.ArrayList;
import java.util.List;

import app.clean.AppInfoHelper;
import app.clean.BaseScanTask;
import app.clean.ScanCache;
import app.delegate.CategoryConfig;
import app.clean2.FileUtils;
import util.IoUtils;
import util.Logger;
import util.StringUtils;

public class ImageFileLoader extends BaseScanTask {

	public ImageFileLoader() {
		setDelegate(new CategoryConfig(getType()));
	}

	@Override
	public int getType() {
		return 12;
	}

	@Override
	public List<AppInfo> scanData() {
		Cursor cursor = null;
		List<AppInfo> allData = new ArrayList<AppInfo>();
		List<AppInfoGroup> groups = new ArrayList<AppInfoGroup>();

		Uri fileUri = MediaStore.Files.getContentUri("external");
		final String[] columns = new String[] {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.SIZE,
				MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME};

		long selectedSize = 0;
		long totalSize = 0;
		try {
			// LOWER() makes the bucket match ignore case. _size is in bytes, so only images over 1
			// MiB are returned.
			cursor = context.getContentResolver().query(fileUri, columns, "media_type=1 and LOWER(bucket_display_name) in ('camera', 'screenshots') and _size>1048576",
					null, " bucket_display_name asc, date_added desc");
			// These starting groups are never added to a list; they only supply a name to compare
			// against until the first matching row replaces them.
			AppInfoGroup group = new AppInfoGroup();
			AppInfoGroup groupResult = new AppInfoGroup();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					// Rows whose file no longer exists on disk are skipped and create no group.
					if (FileUtils.exists(path)) {
						final String bucketName = cursor.getString(3);
						// rows are sorted by bucket, so a new bucket name starts a new group
						if (ScanCache.getInstance().getCurrentPath() != null && path.contains(ScanCache.getInstance().getCurrentPath())) {
							if (!StringUtils.isEqual(bucketName, groupResult.getName())) {
								groupResult = new AppInfoGroup();
								groupResult.setExpanded(true);
								groupResult.setName(bucketName);
								groups.add(groupResult);
							}
						} else {
							// For example, rows Camera/a, Camera/b and Screenshots/c outside the
							// current path leave allData as [Camera{a,b}, Screenshots{c}].
							if (!StringUtils.isEqual(bucketName, group.getName())) {
								group = new AppInfoGroup();
								group.setExpanded(true);
								group.setName(bucketName);
								allData.add(group);
							}
						}

						AppInfo info = AppInfoHelper.createType1Info();
						info.setPath(path);
						info.setName(cursor.getString(1));
						info.setSize(cursor.getLong(2));

						if (ScanCache.getInstance().getCurrentPath() != null && path.contains(ScanCache.getInstance().getCurrentPath())) {
							groupResult.addItem(info);
							groupResult.addSize(info.getSize());
							selectedSize += info.getSize();
							// The running total is rewritten after each match, so the full sum is
							// left in ScanCache.
							ScanCache.getInstance().putSize(12, selectedSize);
						} else {
							group.addItem(info);
							group.addSize(info.getSize());
							totalSize += info.getSize();
						}
					}
				}
			}
			if (groups.size() > 0) {
				ScanCache.getInstance().putResults(12, groups);
				ScanCache.getInstance().addTotalSize(selectedSize);
			}
		} catch (Exception e) {
			if (Logger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			IoUtils.closeQuietly(cursor);
		}
		notifyProgress(totalSize, 100);
		return allData;
	}
}
