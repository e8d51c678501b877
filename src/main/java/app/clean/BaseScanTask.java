/*
 * Base for scan tasks. start marks the task running and posts onScanStart, then runs scanData on
 * BackgroundExecutor, and onScanComplete clears running and posts onScanFinished. Each listener
 * callback is posted through MainHandler and checked again at run time, so nothing is delivered
 * once cancel has tripped the CancelSignal. Result data goes to a ResultHandler that is created on
 * first use from getType().
 */
package app.clean;

import android.content.Context;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

import java.util.List;

import app.data.DefaultResultHandler;
import app.data.ResultHandler;
import executor.BackgroundExecutor;
import util.AppContext;
import app.util.CancelSignal;
import util.MainHandler;

/**
 * 扫描任务基类
 */
public abstract class BaseScanTask implements ScanTask {
    /**
     * Read when each posted callback runs, not when it is posted, so a listener set after start
     * still receives later callbacks.
     */
    private ScanListener listener;
    /**
     * Nothing here resets this signal, so once cancelled the task delivers no further callbacks.
     */
    private final CancelSignal stopState = new CancelSignal();
     protected Context context = AppContext.getInstance().getContext();
    private boolean running;

    private ResultHandler delegate;

    @Override
    public void updateData(List<? extends AppInfo> data) {
        getDelegate().updateData(data);
    }

    @Override
    public boolean isBusy() {
        // Reads the field once so that the null check and the call use the same reference.
        ResultHandler delegate = this.delegate;
        return delegate != null && delegate.isBusy();
    }

    @Override
    public synchronized boolean isScanning() {
        return running;
    }

    @Override
    public void cancel() {
        // running is cleared first so that isScanning reports false at once. The signal then stops
        // pending callbacks, and the delegate is told last.
        setRunning(false);
        stopState.cancel();
        ResultHandler delegate = this.delegate;
        if (delegate != null) {
            delegate.cancel();
        }
    }

    @Override
    public void start() {
        // Stops a second start while a scan is in progress, since notifyStart sets running before
        // the job is queued.
        if (running) {
            return;
        }
        notifyStart();
        BackgroundExecutor.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                // If cancel came before the background job began, both scanData and onScanComplete
                // are skipped.
                if (isStopped()) {
                    return;
                }
                final List<? extends AppInfo> results = scanData();
                onScanComplete(results);
            }
        });
    }

    @Override
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public ResultHandler getDelegate() {
        if (this.delegate == null) {
            // Built lazily with this task's type. A delegate set earlier through setDelegate takes
            // its place.
            this.delegate = new DefaultResultHandler(getType());
        }
        return delegate;
    }


    public boolean isStopped() {
        return this.stopState.isCanceled();
    }

    public abstract List<? extends AppInfo> scanData();

    public void onScanComplete(final List<? extends AppInfo> results) {
        // Cleared on the background thread before the finish callback is posted, so isScanning is
        // already false when the listener hears of it.
        this.running = false;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !isStopped()) {
                    listener.onScanFinished(getType(), results);
                }
            }
        });
    }

    public void notifyProgress(final long currentSize, final int count) {
        // Passes a null label, which the listener receives unchanged.
        notifyProgressWithText(currentSize, count, null);
    }

    public void notifyProgressWithText(final long currentSize, final int count, final String currentLabel) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !isStopped()) {
                    listener.onScanProgress(getType(), currentSize, count, currentLabel);
                }
            }
        });
    }

    public void notifyStart() {
        this.running = true;
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !isStopped()) {
                    listener.onScanStart(getType());
                }
            }
        });
    }

    public void setDelegate(ResultHandler delegate) {
        this.delegate = delegate;
    }

    protected synchronized void setRunning(boolean running) {
        this.running = running;
    }
}
