/*
 * Fans each ScanTask call out to child tasks and acts as their listener, passing every child
 * callback, with the child's own type, to a single outer listener. The composite counts as busy or
 * scanning while any child does, and it reports type -1 itself.
 */
package app.clean;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合扫描任务，管理多个子任务
 */
public class CompositeScanTask implements ScanTask, ScanListener {
    private final List<ScanTask> tasks = new ArrayList<>();
    private ScanListener listener;

    @Override
    public void updateData(List<? extends AppInfo> data) {
        // 组合任务不直接更新数据
    }

    @Override
    public boolean isBusy() {
        for (ScanTask task : this.tasks) {
            if (task.isBusy()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isScanning() {
        for (ScanTask task : this.tasks) {
            if (task.isScanning()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void cancel() {
        for (ScanTask task : tasks) {
            task.cancel();
            // For BaseScanTask children the delegate is cancelled directly as well. getDelegate
            // creates a DefaultResultHandler if the child had none yet.
            if (task instanceof BaseScanTask) {
                ((BaseScanTask) task).getDelegate().cancel();
            }
        }
    }

    @Override
    public void start() {
        for (ScanTask task : tasks) {
            task.start();
        }
    }

    @Override
    public void setListener(ScanListener listener) {
        this.listener = listener;
        for (ScanTask task : tasks) {
            // Children report to this composite only while an outer listener exists. Passing null
            // detaches every child.
            ScanListener target = listener != null ? this : null;
            task.setListener(target);
        }
    }

    public void addTask(ScanTask task) {
        tasks.add(task);
        // Tasks added after setListener are wired here. Tasks added before it are wired when
        // setListener is called.
        if (this.listener != null) {
            task.setListener(this);
        }
    }

    /**
     * Returns the live list, so changes made by callers affect which children start, cancel and
     * report.
     */
    public List<ScanTask> getTasks() {
        return tasks;
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public void onScanStart(int type) {
        if (listener != null) {
            listener.onScanStart(type);
        }
    }

    @Override
    public void onScanFinished(int type, List<? extends AppInfo> results) {
        if (listener != null) {
            listener.onScanFinished(type, results);
        }
    }

    @Override
    public void onScanProgress(int type, long currentSize, int currentCount, String description) {
        if (listener != null) {
            listener.onScanProgress(type, currentSize, currentCount, description);
        }
    }
}
