package app.download;

import android.app.Activity;

import com.lzy.okserver.OkDownload;
import com.lzy.okserver.model.ProgressExtra1;

import java.io.File;

import app.browser.ui3.BrowserUtils;
import task.DownloadTask;
import tool.app.safe.applocker.R;
import util.ToastUtils;

/**
 * Acts on a resource that already has a download record: a finished file is opened, a missing
 * one is downloaded again, an unfinished download is resumed.
 */
public class DownloadOpener {

    public static void open(Activity activity, String url, String fileName, String mimeType, DownloadTask task) {
        // The runner holds the live record; the one passed in may be a copy read before it finished.
        com.lzy.okserver.download.DownloadTask runner = OkDownload.getInstance().getTask(task.tag);
        if (runner == null) {
            runner = OkDownload.restore(task);
        }
        task = runner.progress;
        if (task.status == DownloadTask.FINISH) {
            if (task.filePath != null && new File(task.filePath).exists()) {
                try {
                    activity.startActivity(BrowserUtils.createOpenFileIntent(activity, task, mimeType));
                    if (task.extra1 instanceof ProgressExtra1) {
                        ((ProgressExtra1) task.extra1).isOpenedFile = 1;
                        DownloadDao.updateTask(task);
                    }
                } catch (Exception e) {
                    ToastUtils.show(activity, R.string.open_failed);
                }
            } else {
                DownloadManager.getInstance().download(url, fileName, mimeType);
            }
            return;
        }
        runner.start();
        ToastUtils.show(activity, R.string.downloading2);
    }
}
