/*
 * Finds non-empty files whose path ends in one of the document extensions by querying the
 * MediaStore files table, and turns each row into a selected AppInfo. Rows whose path contains
 * ScanCache's current path are stored in ScanCache under key 7 and their size is added to its
 * total. The other rows are returned, and their summed size goes to notifyProgress.
 * LargeFileLoader reads the same extension array.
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
import app.res.ResourceIds;
import app.clean2.FileUtils;
import util.IoUtils;
import util.Logger;

public class DocumentFileLoader extends BaseScanTask {
	public static final String[] documentExtensions = new String[] {".txt", ".doc", ".xls", ".ppt", ".docx", ".xlsx", ".pdf"};

	/**
	 * Builds a clause like "_size>0 and (_data like '%.txt' or _data like '%.doc' or ...)". Each
	 * pattern has a leading % and no trailing one, so it only matches the end of the path; '%.doc'
	 * does not match report.docx, which is why .docx has its own entry.
	 */
	private String buildDocumentSelection() {
		StringBuilder selection = new StringBuilder();
		selection.append(MediaStore.Files.FileColumns.SIZE).append('>').append(0).append(" and (");
		for (int i = 0; i < documentExtensions.length; i++) {
			if (i > 0) {
				selection.append(" or ");
			}
			selection.append(MediaStore.Files.FileColumns.DATA).append(" like ").append("'%").append(documentExtensions[i]).append("'");
		}
		selection.append(")");

		return selection.toString();
	}

	@Override
	public int getType() {
		return 7;
	}

	@Override
	public List<AppInfo> scanData() {
		Cursor cursor = null;
		List<AppInfo> allData = new ArrayList<AppInfo>();
		List<AppInfo> results = new ArrayList<AppInfo>();

		Uri fileUri = MediaStore.Files.getContentUri("external");
		final String[] columns = new String[] {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.TITLE, MediaStore.Files.FileColumns.SIZE,
				MediaStore.Files.FileColumns.DATE_MODIFIED};
		final String selection = buildDocumentSelection();
		final String pathPrefix = context.getString(ResourceIds.pathPrefix);

		long selectedSize = 0;
		long totalSize = 0;
		try {
			cursor = context.getContentResolver().query(fileUri, columns, selection, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);

					AppInfo info = AppInfoHelper.createType10087Info();
					info.setPath(path);
					info.setName(cursor.getString(1));
					info.setSize(cursor.getLong(2));
					info.setCacheSize(cursor.getLong(3));
					// Values this small are in seconds; convert to milliseconds
					if (info.getCacheSize() < 9000000000L)
						info.setCacheSize(info.getCacheSize() * 1000);
					info.setTitle(pathPrefix + FileUtils.getParentPath(path));
					info.setSelected(true);
					// This is a substring test, not a prefix test. When no current path is set,
					// every row goes to the returned list.
					if (ScanCache.getInstance().getCurrentPath() != null && path.contains(ScanCache.getInstance().getCurrentPath())) {
						results.add(info);
					} else {
						allData.add(info);
					}

					// putSize receives the running total after each match, so the value left in
					// ScanCache is the sum of all matched sizes.
					if (ScanCache.getInstance().getCurrentPath() != null && path.contains(ScanCache.getInstance().getCurrentPath())) {
						selectedSize += info.getSize();
						ScanCache.getInstance().putSize(7, selectedSize);
					} else {
						totalSize += info.getSize();
					}
				}
			}
			// If an exception ends the loop early, rows already read stay in the returned list,
			// but this handoff is skipped because it sits inside the try.
			if (results.size() > 0) {
				ScanCache.getInstance().putResults(7, results);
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

	/**
	 * Marks the delegate's data as changed before the base class takes the list; the delegate must
	 * be a ScanController or the cast throws ClassCastException.
	 */
	@Override
	public void updateData(List<? extends AppInfo> list) {
		((ScanController) getDelegate()).setDataChanged(true);
		super.updateData(list);
	}
}
