/*
 * Runs FileUtils.moveCachedFile over each selected image on BackgroundExecutor and counts the
 * files whose length dropped. updateData copies the selection and posts the start event. The
 * worker then posts progress and the two end events back through MainHandler. busy and canceled
 * are read and written across these threads, which is why both are volatile.
 */
package app.delegate;

import android.content.Context;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.clean.AppInfoHelper;
import app.clean2.FileUtils;
import app.data.ResultHandler;
import bus.EventDispatcher;
import event.CleanEndEvent;
import event.CleanEvent;
import event.CleanProgressEvent;
import event.CleanStartEvent;
import executor.BackgroundExecutor;
import util.AppContext;
import util.MainHandler;

/**
 * The photo compressor of a scan type: compresses every fully selected image in place on a
 * background thread and posts CleanStartEvent, CleanProgressEvent (percent) and, at the end,
 * CleanEndEvent (the images handled, the bytes saved, how many got smaller) and CleanEvent.
 */
public class CategoryConfig implements ResultHandler {
    private final int type;
    private volatile boolean busy;
    private volatile boolean canceled;

    public CategoryConfig(int type) {
        this.type = type;
    }

    @Override
    public void updateData(List<? extends AppInfo> data) {
        final List<AppInfo> selected = new ArrayList<>();
        AppInfoHelper.collectSelected(data, selected, false);
        busy = true;
        // Reset so that a cancel left over from an earlier run cannot stop this one.
        canceled = false;
        EventDispatcher.getDefault().post(new CleanStartEvent(type));
        BackgroundExecutor.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                Context context = AppContext.getInstance().getContext();
                final List<AppInfo> handled = new ArrayList<>();
                long saved = 0L;
                int count = 0;
                // canceled is checked before each file, so a cancel takes effect after the current
                // file; the end events still go out with the entries handled so far.
                for (int i = 0; i < selected.size() && !canceled; i++) {
                    AppInfo info = selected.get(i);
                    File file = new File(info.getPath());
                    // Read before the call changes the file at this path. The after > 0 test keeps
                    // an emptied or vanished file out of the totals. Example: 500000 bytes before
                    // and 200000 after adds 300000 to saved and 1 to count.
                    long before = file.length();
                    if (FileUtils.moveCachedFile(context, info.getPath())) {
                        long after = file.length();
                        if (after > 0 && after < before) {
                            saved += before - after;
                            count++;
                            FileUtils.scanFile(context, info.getPath(), false);
                        }
                    }
                    handled.add(info);
                    // With 4 selected this gives 25, 50, 75 and 100; an empty selection never
                    // enters the loop, so the division never sees zero.
                    final int percent = (i + 1) * 100 / selected.size();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            EventDispatcher.getDefault().post(new CleanProgressEvent(type, percent));
                        }
                    });
                }
                final long savedSize = saved;
                final int compressed = count;
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared just before the end events are posted, so isBusy stays true
                        // until listeners are told.
                        busy = false;
                        EventDispatcher.getDefault().post(new CleanEndEvent(type, handled, savedSize, compressed));
                        EventDispatcher.getDefault().post(new CleanEvent(type, handled));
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
        canceled = true;
    }
}
