/*
 * Shows a floating overlay near the bottom of the screen announcing a finished download, with one
 * button to open the file and one to close the notice. The static show methods first close any
 * earlier notice, build a new window, record it in a weak static reference and return it, so the
 * caller can attach an open listener and then call show. show adds the view to the window manager
 * and queues a timeout message. When that message fires, or either button is pressed, the window
 * is removed and the pending message dropped.
 */
package app.browser.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.download.DownloadDao;
import app.browser.ui3.BrowserUtils;
import app.theme.ThemeManager;

import com.lzy.okserver.model.ProgressExtra1;

import java.lang.ref.WeakReference;

import task.DownloadTask;

import tool.app.safe.applocker.R;

import util.AppContext;
import util.DensityUtils;
import util.Logger;
import app.screen.ScreenUtils;

public class DownloadFinishWindow implements View.OnClickListener {
    /**
     * Weak reference to the latest notice, so the static timeout path can reach it without keeping
     * it alive; each show method replaces it.
     */
    private static WeakReference<DownloadFinishWindow> sInstance;
    private Context context;
    private boolean nightMode;
    private WindowManager.LayoutParams layoutParams;
    private final WindowManager windowManager;
    private boolean shown = false;
    private View rootView;
    private AppCompatImageView iconView;
    private TextView nameView;
    private TextView openView;
    private View titleBar;
    private DownloadTask downloadTask = null;
    private String fileName = null;
    /**
     * Delay before the timeout message fires; 8000 ms through showFile and showTask.
     */
    private long durationMillis;
    /**
     * Set to null once the notice is closed, so later close paths skip cancelling messages.
     */
    private TimeoutHandler handler;
    private OnOpenClickListener openListener;

    public interface OnOpenClickListener {
        void onClick(View view);
    }

    // Dismisses the window once the display duration has passed
    private static class TimeoutHandler extends Handler {
        private TimeoutHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 0 is the only message show queues and the one every close path removes.
            if (msg.what == 0) {
                DownloadFinishWindow.onTimeout();
            }
        }
    }

    /**
     * Static so the handler, a static nested class without an outer reference, can close whichever
     * notice is current.
     */
    static void onTimeout() {
        dismissCurrent();
    }

    /**
     * shown is cleared before the removal attempt, and any exception from the window manager is
     * ignored, so shown ends false either way.
     */
    private void removeWindow() {
        if (this.windowManager != null) {
            View view = this.rootView;
            if (view != null) {
                this.shown = false;
                try {
                    this.windowManager.removeViewImmediate(view);
                    Logger.log("DebugLog", "DownloadFinishWindow Remove");
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Closes the notice held in sInstance if it is still reachable: removes its view only while
     * shown, then cancels its pending timeout and drops the handler.
     */
    private static void dismissCurrent() {
        if (sInstance != null) {
            DownloadFinishWindow window = sInstance.get();
            if (window != null) {
                if (window.isShown()) {
                    window.removeWindow();
                }
                if (window.handler != null) {
                    window.handler.removeMessages(0);
                    window.handler = null;
                }
            }
        }
    }

    private DownloadFinishWindow(Context context) {
        // Prefers the application-wide context and falls back to the one passed in.
        this.context = AppContext.getInstance().getContext();
        if (this.context == null) {
            this.context = context;
        }
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        this.handler = new TimeoutHandler();
        initLayoutParams();
        initViews();
    }

    private void initLayoutParams() {
        // Width is 320dp, or the screen width minus 20dp when that is smaller; e.g. at density 2
        // on a 600px-wide screen, 640px against 580px gives 580px.
        int width = Math.min(DensityUtils.dp2px(this.context, 320.0f), ScreenUtils.getScreenWidth(this.context) - DensityUtils.dp2px(this.context, 20.0f));
        // The type and flags passed here are overwritten below. Only the width, the 120dp height
        // and the format remain.
        this.layoutParams = new WindowManager.LayoutParams(width, DensityUtils.dp2px(this.context, 120.0f), 0, 0, PixelFormat.TRANSPARENT);
        // Touches outside pass through, and focus stays with the app underneath.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // From API 26 an overlay above other apps must use TYPE_APPLICATION_OVERLAY; older
        // versions use TYPE_PHONE.
        this.layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        // At the bottom, so y below is an upward offset from the bottom edge.
        this.layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.layoutParams.x = 0;
        this.layoutParams.y = DensityUtils.dp2px(this.context, 56.0f);
    }

    @SuppressLint({"InflateParams"})
    private void initViews() {
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.window_download_finish, null);
        this.titleBar = this.rootView.findViewById(R.id.title_bg);
        this.iconView = (AppCompatImageView) this.rootView.findViewById(R.id.icon);
        this.nameView = (TextView) this.rootView.findViewById(R.id.name);
        this.openView = (TextView) this.rootView.findViewById(R.id.open);
        this.openView.setOnClickListener(this);
        this.rootView.findViewById(R.id.cancel).setOnClickListener(this);
        ThemeManager.getInstance().applyDefaultTheme(this.rootView);
    }

    private boolean isShown() {
        return this.shown;
    }

    /**
     * Shows the notice for the default 8000 ms.
     */
    public static DownloadFinishWindow showFile(Context context, String filePath, boolean nightMode) {
        return showFileWithDuration(context, filePath, nightMode, 8000);
    }

    public static DownloadFinishWindow showFileWithDuration(Context context, String filePath, boolean nightMode, long duration) {
        // Closing the previous notice first keeps an older one from staying up beside the new one.
        dismissCurrent();
        DownloadFinishWindow thisWindow = new DownloadFinishWindow(context);
        sInstance = new WeakReference<>(thisWindow);
        // Nothing is displayed yet; the caller must call show on the returned object.
        thisWindow.fileName = filePath;
        thisWindow.nightMode = nightMode;
        thisWindow.setDuration(duration);
        return thisWindow;
    }

    public static DownloadFinishWindow showTask(Context context, DownloadTask task, boolean nightMode) {
        return showTaskWithDuration(context, task, nightMode, 8000);
    }

    public static DownloadFinishWindow showTaskWithDuration(Context context, DownloadTask task, boolean nightMode, long duration) {
        dismissCurrent();
        DownloadFinishWindow thisWindow = new DownloadFinishWindow(context);
        sInstance = new WeakReference<>(thisWindow);
        thisWindow.downloadTask = task;
        thisWindow.nightMode = nightMode;
        thisWindow.setDuration(duration);
        return thisWindow;
    }

    /**
     * Tries an open intent typed with the stored MIME type, or any type when none is stored, and
     * falls back to a second intent if building or starting the first throws. After either launch
     * it marks the task as opened, creating the extra record when absent, and saves the task;
     * failures in the fallback are ignored.
     */
    private void openFile(DownloadTask downloadTask) {
        try {
            String mimeType = "*/*";
            if (downloadTask.extra1 instanceof ProgressExtra1) {
                mimeType = ((ProgressExtra1) downloadTask.extra1).mMimeType;
            }
            Intent intent = BrowserUtils.createOpenFileIntent(this.context, downloadTask, mimeType);
            this.context.startActivity(intent);
            // Marked only after startActivity returns, so a failed launch leaves the stored flag
            // unchanged.
            if (!(downloadTask.extra1 instanceof ProgressExtra1)) {
                downloadTask.extra1 = new ProgressExtra1(downloadTask.url);
            }
            ((ProgressExtra1) downloadTask.extra1).isOpenedFile = 1;
            DownloadDao.updateTask(downloadTask);
        } catch (Exception e) {
            try {
                Intent intent2 = BrowserUtils.openFile(this.context, downloadTask);
                this.context.startActivity(intent2);
                if (!(downloadTask.extra1 instanceof ProgressExtra1)) {
                    downloadTask.extra1 = new ProgressExtra1(downloadTask.url);
                }
                ((ProgressExtra1) downloadTask.extra1).isOpenedFile = 1;
                DownloadDao.updateTask(downloadTask);
            } catch (Exception e2) {
            }
        }
    }

    private void setDuration(long millis) {
        this.durationMillis = millis;
    }

    public DownloadFinishWindow setOpenListener(OnOpenClickListener listener) {
        this.openListener = listener;
        return this;
    }

    public void show() {
        if (this.windowManager != null && this.rootView != null) {
            // Day or night resources are chosen here, at show time, from the flag the factory
            // stored.
            this.rootView.setBackgroundResource(this.nightMode ? R.drawable.window_download_finish_bg_night : R.drawable.window_download_finish_bg_day);
            this.titleBar.setBackgroundResource(this.nightMode ? R.drawable.window_download_finish_title_bg_night : R.drawable.window_download_finish_title_bg_day);
            this.iconView.setImageResource(this.nightMode ? R.drawable.ic_download_file_night : R.drawable.ic_download_file_day);
            this.openView.setTextColor(this.nightMode ? -14464898 : -12152579);
            // A non-empty fileName is applied after the task's name, so it wins when both are set.
            if (this.downloadTask != null) {
                this.nameView.setText(this.downloadTask.fileName);
            }
            if (!TextUtils.isEmpty(this.fileName)) {
                this.nameView.setText(this.fileName);
            }
            try {
                this.windowManager.addView(this.rootView, this.layoutParams);
            } catch (WindowManager.BadTokenException e) {
                // Without the "draw over other apps" permission the notice is not shown.
                return;
            }
            this.shown = true;
            // The timeout is armed only after the add succeeded, so a failed add leaves no message
            // pending.
            this.handler.sendEmptyMessageDelayed(0, this.durationMillis);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both buttons remove the window first; a listener, when set, replaces the built-in file
        // opening.
        if (id == R.id.open) {
            removeWindow();
            if (this.openListener != null) {
                this.openListener.onClick(v);
            } else if (this.downloadTask != null) {
                openFile(this.downloadTask);
            }
            if (this.handler != null) {
                this.handler.removeMessages(0);
                this.handler = null;
            }
        } else if (id == R.id.cancel) {
            removeWindow();
            if (this.handler != null) {
                this.handler.removeMessages(0);
                this.handler = null;
            }
        }
    }
}
