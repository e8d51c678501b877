/*
 * Scans the MediaStore files table for every file over 10 MiB, newest first, and sorts each file
 * that still exists into a video, audio, image or other group. Each category has two groups. One
 * holds paths containing ScanCache's current path and is stored in ScanCache under key 14 with its
 * total. The other holds everything else, is sorted and returned, and its total goes to
 * notifyProgress. A ScanFilter decides which rows are dropped, and DocumentFileLoader's extension
 * list identifies documents.
 */
package app.scan;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.deepcleanmodel.model.entity.AppInfo;
import com.prisario.deepcleanmodel.model.entity.AppInfoGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.clean.AppInfoHelper;
import app.clean.BaseScanTask;
import app.clean.ScanCache;
import app.clean2.FileTypeResolver;
import app.comparator.AppInfoGroupComparator;
import app.delegate.ScanController;
import app.res.ResourceIds;
import util.DateUtils;
import app.clean2.FileUtils;
import util.IoUtils;
import util.Logger;

public class LargeFileLoader extends BaseScanTask {
	/**
	 * Read during construction, so context must already be non-null when field initialisers run.
	 */
	private final String labelPrefix = this.context.getString(ResourceIds.pathPrefix);

	private boolean isApk(String path) {
		return path.toLowerCase().endsWith(".apk");
	}

	/**
	 * Suffix test that ignores case, against the shared document extensions; for example,
	 * Notes.PDF matches .pdf.
	 */
	private boolean hasDocumentExtension(String path) {
		String lower = path.toLowerCase();
		for (String extension : DocumentFileLoader.documentExtensions) {
			if (lower.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int getType() {
		return 14;
	}

	@Override
	public List<? extends AppInfo> scanData() {
		Cursor cursor = null;
		List<AppInfoGroup> results = new ArrayList(4);
		ArrayList<AppInfoGroup> inPathResults = new ArrayList(4);
		// Eight groups in two sets of four; only the non-empty ones are kept at the end.
		AppInfoGroup videoGroup = AppInfoHelper.createVideoGroup(this.context);
		AppInfoGroup audioGroup = AppInfoHelper.createAudioGroup(this.context);
		AppInfoGroup imageGroup = AppInfoHelper.createImageGroup(this.context);
		AppInfoGroup otherGroup = AppInfoHelper.createOtherGroup(this.context);
		AppInfoGroup videoInPathGroup = AppInfoHelper.createVideoGroup(this.context);
		AppInfoGroup audioInPathGroup = AppInfoHelper.createAudioGroup(this.context);
		AppInfoGroup imageInPathGroup = AppInfoHelper.createImageGroup(this.context);
		AppInfoGroup otherInPathGroup = AppInfoHelper.createOtherGroup(this.context);
		Uri fileUri = MediaStore.Files.getContentUri("external");
		// The index order matters: 0 is _data, 1 media_type, 2 title, 3 _size, 4 date_modified, 5
		// duration and 6 artist.
		String[] columns = new String[]{"_data", "media_type", "title", "_size", "date_modified", "duration", "artist"};
		ScanFilter scanFilter = new ScanFilter();
		long selectedTotal = 0L;
		long resultTotal = 0L;
		try {
			// _size is in bytes, so 10485760 sets the lower limit at 10 MiB.
			cursor = this.context.getContentResolver().query(fileUri, columns, "_size>10485760", null, "date_modified desc");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String path = cursor.getString(0);
					if (FileUtils.exists(path)) {
						AppInfo info = new AppInfo();
						info.setPath(path);
						info.setName(cursor.getString(2));
						info.setSize(cursor.getLong(3));
						info.setSelected(false);
						// date_modified is stored in the cache-size field; for example, 1700000000
						// is under the threshold and becomes 1700000000000.
						info.setCacheSize(cursor.getLong(4));
						// Values this small are in seconds; convert to milliseconds
						if (info.getCacheSize() < 9000000000L) {
							info.setCacheSize(info.getCacheSize() * 1000);
						}
						// Compared with the MediaStore MEDIA_TYPE constants. Any other value,
						// including files MediaStore gives no media type, falls to the last
						// branch.
						int mediaType = cursor.getInt(1);
						String selectedPath;
						if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) {
							if (scanFilter.skipAudio) {
								continue;
							}
							// A video title shows only the formatted duration from column 5.
							info.setTitle(DateUtils.formatDuration(cursor.getInt(5)));
							info.setMediaType(mediaType);
							selectedPath = ScanCache.getInstance().getCurrentPath();
							if (selectedPath != null && path.contains(ScanCache.getInstance().getCurrentPath())) {
								videoInPathGroup.addItem(info);
								videoInPathGroup.addSize(info.getSize());
								selectedTotal += info.getSize();
							} else {
								videoGroup.addItem(info);
								videoGroup.addSize(info.getSize());
								resultTotal += info.getSize();
							}
						} else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO) {
							if (scanFilter.skipImages) {
								continue;
							}
							// An audio title adds a space and the artist after the duration.
							info.setTitle(DateUtils.formatDuration(cursor.getInt(5)) + " " + cursor.getString(6));
							info.setMediaType(mediaType);
							selectedPath = ScanCache.getInstance().getCurrentPath();
							if (selectedPath != null && path.contains(ScanCache.getInstance().getCurrentPath())) {
								audioInPathGroup.addItem(info);
								audioInPathGroup.addSize(info.getSize());
								selectedTotal += info.getSize();
							} else {
								audioGroup.addItem(info);
								audioGroup.addSize(info.getSize());
								resultTotal += info.getSize();
							}
						} else if (mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
							if (scanFilter.skipVideos) {
								continue;
							}
							// Images and other files are titled with the path prefix followed by
							// the parent folder.
							info.setTitle(this.labelPrefix + FileUtils.getParentPath(path));
							info.setMediaType(mediaType);
							selectedPath = ScanCache.getInstance().getCurrentPath();
							if (selectedPath != null && path.contains(ScanCache.getInstance().getCurrentPath())) {
								imageInPathGroup.addItem(info);
								imageInPathGroup.addSize(info.getSize());
								selectedTotal += info.getSize();
							} else {
								imageGroup.addItem(info);
								imageGroup.addSize(info.getSize());
								resultTotal += info.getSize();
							}
						} else {
							if (scanFilter.filterApks && isApk(path)) {
								continue;
							}
							if (scanFilter.filterDocuments && hasDocumentExtension(path)) {
								continue;
							}
							int type = FileTypeResolver.resolve(path).type;
							if (scanFilter.skipAudio && type == 3) {
								continue;
							}
							if (scanFilter.skipImages && type == 2) {
								continue;
							}
							info.setTitle(this.labelPrefix + FileUtils.getParentPath(path));
							// media type used for files of no MediaStore type
							info.setMediaType(10089);
							selectedPath = ScanCache.getInstance().getCurrentPath();
							// Same substring test as the media branches: a null current path sends
							// every file to the returned groups.
							if (selectedPath != null && path.contains(ScanCache.getInstance().getCurrentPath())) {
								otherInPathGroup.addItem(info);
								otherInPathGroup.addSize(info.getSize());
								selectedTotal += info.getSize();
							} else {
								otherGroup.addItem(info);
								otherGroup.addSize(info.getSize());
								resultTotal += info.getSize();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			if (Logger.DEBUG) {
				e.printStackTrace();
			}
		} finally {
			IoUtils.closeQuietly(cursor);
		}
		// Returned groups are added in video, audio, image, other order and then re-sorted by
		// AppInfoGroupComparator below; empty categories are left out.
		if (videoGroup.getItemCount() > 0) {
			results.add(videoGroup);
		}
		if (audioGroup.getItemCount() > 0) {
			results.add(audioGroup);
		}
		if (imageGroup.getItemCount() > 0) {
			results.add(imageGroup);
		}
		if (otherGroup.getItemCount() > 0) {
			results.add(otherGroup);
		}
		// The in-path groups keep this fixed order and are never sorted.
		if (videoInPathGroup.getItemCount() > 0) {
			inPathResults.add(videoInPathGroup);
		}
		if (audioInPathGroup.getItemCount() > 0) {
			inPathResults.add(audioInPathGroup);
		}
		if (imageInPathGroup.getItemCount() > 0) {
			inPathResults.add(imageInPathGroup);
		}
		if (otherInPathGroup.getItemCount() > 0) {
			inPathResults.add(otherInPathGroup);
		}
		if (inPathResults.size() > 0) {
			// selectedTotal is stored once here, after the loop, not after each row.
			ScanCache.getInstance().putSize(14, selectedTotal);
			ScanCache.getInstance().putResults(14, inPathResults);
			ScanCache.getInstance().addTotalSize(selectedTotal);
		}
		Collections.sort(results, new AppInfoGroupComparator());
		notifyProgress(resultTotal, 100);
		return results;
	}

	@Override
	public void updateData(List<? extends AppInfo> list) {
		((ScanController) getDelegate()).setDataChanged(true);
		super.updateData(list);
	}
}
