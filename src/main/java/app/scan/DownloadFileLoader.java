/*
 * Lists the plain files directly inside the Download folder of the first storage path and, when
 * FileUtils.getStoragePaths returns more than one, the second. Files from the second path go into
 * ScanCache under key 8, and their summed size is added to its total. Files from the first path
 * are returned, and their size is reported through notifyProgress. Both loaders build each item
 * the same way, with the title chosen by AppVariantResolver's variant.
 */
package app.scan;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import app.clean.AppInfoHelper;
import app.clean.BaseScanTask;
import app.clean.ScanCache;
import app.clean2.AppVariantResolver;
import app.delegate.ScanController;
import app.res.ResourceIds;
import util.DateUtils;
import app.clean2.FileUtils;

public class DownloadFileLoader extends BaseScanTask {
	/**
	 * These running totals live on the instance and are only ever added to, so a second scanData
	 * call on the same object adds onto the first call's totals.
	 */
	long primaryDownloadSize = 0;
	long secondaryDownloadSize = 0;

	/**
	 * Read while the object is built, so context must already be non-null when field initialisers
	 * run.
	 */
	private final String pathPrefix = context.getString(ResourceIds.pathPrefix);

	private List<AppInfo> loadPrimary() {
		List<AppInfo> list = new ArrayList();
		String primaryPath = FileUtils.getStoragePaths(context).get(0);
		File dir = new File(primaryPath, "Download/");
		if (dir.exists() && dir.isDirectory()) {
			// Only plain files are kept; subfolders and their contents are not scanned.
			File[] files = dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					return file.isFile();
				}
			});
			// listFiles returns null on an I/O error, which gives an empty list here.
			if (files == null) {
				return list;
			}
			for (File file : files) {
				AppInfo appInfo = AppInfoHelper.createInfoForPath(file.getAbsolutePath());
				appInfo.setName(file.getName());
				appInfo.setSize(FileUtils.getFolderSize(file));
				int downloadType = AppVariantResolver.getVariant(context);
				// Variants 0 and 1 use the formatted modification date as the title, and variant 2
				// uses the path prefix plus "Download". Any other variant leaves the title unset.
				if (downloadType == 0 || downloadType == 1) {
					String title = DateUtils.formatDate(file.lastModified(), null);
					appInfo.setTitle(title);
				} else if (downloadType == 2) {
					String title = pathPrefix + "Download";
					appInfo.setTitle(title);
				}
				// The cache-size field holds File.lastModified, which is already in milliseconds.
				appInfo.setCacheSize(file.lastModified());
				list.add(appInfo);
			}
		}
		return list;
	}

	private List<AppInfo> loadSecondary() {
		List<AppInfo> list = new ArrayList();
		List<String> paths = FileUtils.getStoragePaths(context);
		if (paths.size() > 1) {
			File dir = new File(paths.get(1), "Download/");
			if (dir.exists() && dir.isDirectory()) {
				File[] files = dir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File file) {
						return file.isFile();
					}
				});
				if (files == null) {
					return list;
				}
				for (File file : files) {
					AppInfo appInfo = AppInfoHelper.createInfoForPath(file.getAbsolutePath());
					appInfo.setName(file.getName());
					appInfo.setSize(FileUtils.getFolderSize(file));
					int downloadType = AppVariantResolver.getVariant(context);
					if (downloadType == 0 || downloadType == 1) {
						String title = DateUtils.formatDate(file.lastModified(), null);
						appInfo.setTitle(title);
					} else if (downloadType == 2) {
						String title = pathPrefix + "Download";
						appInfo.setTitle(title);
					}
					appInfo.setCacheSize(file.lastModified());
					list.add(appInfo);
				}
			}
		}
		return list;
	}

	@Override
	public void updateData(List<? extends AppInfo> list) {
		((ScanController) getDelegate()).setDataChanged(true);
		super.updateData(list);
	}

	@Override
	public int getType() {
		return 8;
	}

	@Override
	public List<AppInfo> scanData() {
		List<AppInfo> secondaryList = loadSecondary();
		List<AppInfo> list = loadPrimary();
		if (secondaryList.size() > 0) {
			ScanCache.getInstance().putResults(8, secondaryList);
			for (int i = 0; i < secondaryList.size(); i++) {
				AppInfo info = (AppInfo) secondaryList.get(i);
				secondaryDownloadSize += info.getSize();
			}
			ScanCache.getInstance().putSize(8, secondaryDownloadSize);
			ScanCache.getInstance().addTotalSize(secondaryDownloadSize);
		}
		for (int i = 0; i < list.size(); i++) {
			primaryDownloadSize += ((AppInfo) list.get(i)).getSize();
		}
		notifyProgress(primaryDownloadSize, 100);
		return list;
	}
}
