/*
 * Turns each matching row into an AppInfo and splits the items by ScanCache's current path.
 * Matches are stored in ScanCache under key 5, and their summed size is added to its total. The
 * rest are returned, and their size is reported to notifyProgress. The cursor is closed in every
 * case, and an exception ends the scan with the rows read so far.
 */
package app.scan;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

import app.clean.AppInfoHelper;
import app.clean.BaseScanTask;
import app.clean.ScanCache;
import app.delegate.ScanController;
import util.DateUtils;
import app.clean2.FileUtils;
import util.IoUtils;
import util.Logger;

/**
 * Lists MediaStore audio rows (media_type=2) with a nonzero size whose file still exists on disk.
 */
public class VideoFileLoader extends BaseScanTask {
	@Override
	public int getType() {
		return 5;
	}

	@Override
	public List<AppInfo> scanData() {
		long selectedSize = 0;
		long totalSize = 0;
		List<AppInfo> allData = new ArrayList();
		List results = new ArrayList();
		Uri fileUri = MediaStore.Files.getContentUri("external");
		// The column order fixes the indexes read below: 0 is _data, 1 title, 2 _size, 3
		// date_modified, 4 duration and 5 artist.
		String[] columns = new String[]{"_data", "title", "_size", "date_modified", "duration", "artist"};
		Cursor cursor = null;
		try {
			cursor = this.context.getContentResolver().query(fileUri, columns, "media_type=2 and _size>0", null, null);
			while (true) {
				// A null cursor ends the loop at once, leaving both lists empty.
				if (cursor == null || !cursor.moveToNext()) {
					break;
				}
				String path = cursor.getString(0);
				if (FileUtils.exists(path)) {
					AppInfo info = AppInfoHelper.createType2Info();
					info.setPath(path);
					info.setName(cursor.getString(1));
					info.setSize(cursor.getLong(2));
					info.setCacheSize(cursor.getLong(3));
					// Values this small are in seconds; convert to milliseconds
					if (info.getCacheSize() < 9000000000L) {
						info.setCacheSize(info.getCacheSize() * 1000);
					}
					info.setTitle(DateUtils.formatDuration(cursor.getInt(4)) + " " + cursor.getString(5));
					// This condition is the negation of the in-path test below, so a null current
					// path sends every row to allData.
					if (ScanCache.getInstance().getCurrentPath() == null || !path.contains(ScanCache.getInstance().getCurrentPath())) {
						allData.add(info);
					} else {
						results.add(info);
					}
					if (ScanCache.getInstance().getCurrentPath() != null && path.contains(ScanCache.getInstance().getCurrentPath())) {
						selectedSize += info.getSize();
						ScanCache.getInstance().putSize(5, selectedSize);
					} else {
						totalSize += info.getSize();
					}
				}
			}
			// putResults runs only when at least one row matched and the loop finished without an
			// exception.
			if (results.size() > 0) {
				ScanCache.getInstance().putResults(5, results);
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

	@Override
	public void updateData(List<? extends AppInfo> list) {
		((ScanController) getDelegate()).setDataChanged(true);
		super.updateData(list);
	}
}
