/*
 * updateData copies the selection on the calling thread, deletes files on a background executor,
 * and posts three events from the main thread. busy, canceled and dataChanged are volatile flags
 * shared between callers and the worker. isBusy stays true until the main-thread post runs.
 */
package app.data;

import android.content.Context;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.clean.AppInfoHelper;
import app.clean2.FileUtils;
import app.delegate.ScanController;
import bus.EventDispatcher;
import event.CleanEndEvent;
import event.CleanEvent;
import event.CleanResultEvent;
import executor.BackgroundExecutor;
import util.AppContext;
import util.MainHandler;

/**
 * Deletes the fully selected files of a scan result (groups are searched too) on a background
 * thread, then posts what was removed for the given scan type: CleanEvent (dashboard),
 * CleanResultEvent (file lists) and CleanEndEvent (image grids).
 */
public class DefaultResultHandler implements ResultHandler, ScanController {
    private final int type;
    private volatile boolean busy;
    private volatile boolean canceled;
    /**
     * When true, each removed path is passed to FileUtils.scanFile. It is reset after every run,
     * so a single setDataChanged(true) covers only the next run.
     */
    private volatile boolean dataChanged;

    public DefaultResultHandler(int type) {
        this.type = type;
    }

    @Override
    public void setDataChanged(boolean changed) {
        this.dataChanged = changed;
    }

    @Override
    public void updateData(List<? extends AppInfo> data) {
        final List<AppInfo> selected = new ArrayList<>();
        // The selection is snapshotted before the worker starts, so later edits to data don't
        // change what gets deleted.
        AppInfoHelper.collectSelected(data, selected, false);
        busy = true;
        // This resets any earlier cancel, so a cancel sent before this call can't stop the new
        // run.
        canceled = false;
        BackgroundExecutor.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                Context context = AppContext.getInstance().getContext();
                final List<AppInfo> removed = new ArrayList<>();
                long size = 0L;
                for (AppInfo info : selected) {
                    if (canceled) {
                        break;
                    }
                    File file = new File(info.getPath());
                    // A file that is already gone also counts as removed, so its size still adds
                    // to cleanSize.
                    if (FileUtils.delete(file) || !file.exists()) {
                        removed.add(info);
                        size += info.getSize();
                        if (dataChanged) {
                            FileUtils.scanFile(context, info.getPath(), false);
                        }
                    }
                }
                dataChanged = false;
                final long cleanSize = size;
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // busy is cleared just before the events are posted, so subscribers
                        // already see isBusy as false.
                        busy = false;
                        EventDispatcher.getDefault().post(new CleanEvent(type, removed));
                        EventDispatcher.getDefault().post(new CleanResultEvent(type, removed, cleanSize));
                        EventDispatcher.getDefault().post(new CleanEndEvent(type, removed, cleanSize, removed.size()));
                    }
                });
            }
        });
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public void cancel() {
        // This is only checked before each file, so the file being deleted completes, and files
        // already deleted are still reported.
        canceled = true;
    }
}
