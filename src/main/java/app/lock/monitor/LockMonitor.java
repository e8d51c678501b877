/*
 * Polls the foreground app every 20 ms on a dedicated high-priority thread and tells a listener on
 * the main thread when the top package changes. start() creates that thread once and queues
 * pollTask, which reposts itself and calls checkTopApp(). checkTopApp() drops readings for the
 * app's own screens, the system chooser, permission dialogs and a preset pending package, then
 * compares the rest against lastPackage. On a change it marks the lock shown through
 * setLockMyself(true) and posts the single reusable notifier. ignoreNextChange and pendingPackage
 * are set from outside and consumed by later checks.
 */
package app.lock.monitor;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.prisario.lock.activity.CustomThemesActivity;
import com.prisario.lock.activity.CustomWallpaperEditActivity;
import com.prisario.lock.activity.FingerprintTransparentActivity;
import com.prisario.lock.activity.LockActivity;
import com.prisario.lock.activity.ThemeSettingActivity;
import com.prisario.lock.activity.ThemeSettingChildActivity;
import com.prisario.lock.activity.ThemeSettingChildColorActivity;
import com.prisario.lock.activity.ThemeSettingMoreActivity;
import com.prisario.lock.activity.ThemeSettingMoreColorActivity;

import util.AppContext;
import util.Logger;
import util.MainHandler;

@SuppressWarnings("WeakerAccess")
public class LockMonitor {

    public interface LockListener {

        void onAppChanged(String packageName, String className);

    }

    private final LockListener listener;

    private Handler handler;

    /**
     * Starts as the "NONE" sentinel, which checkTopApp never stores, so the first real package
     * that reaches the comparison counts as a change.
     */
    private String lastPackage = "NONE";
    private String lastClassName = "";
    /**
     * When true, the next check that reaches the comparison reports the top app even if its
     * package is unchanged, and then clears the flag.
     */
    private boolean ignoreNextChange = false;
    /**
     * Set true on each reported change unless a LockActivity is alive. Within this class it only
     * goes back to false through an outside call to setLockMyself(false).
     */
    private boolean lockShown = false;

    private String pendingPackage = null;


    private final ForegroundProvider provider;

    /**
     * Runs on the lock thread's handler and queues its next run 20 ms out before checking, so the
     * loop continues until stop() removes it.
     */
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (handler != null) {
                handler.postDelayed(this, 20);
            }
            checkTopApp();
        }
    };

    private final AppChangeNotifier notifier = new AppChangeNotifier();

    /**
     * A single runnable posted to the main handler. checkTopApp overwrites its fields before each
     * post, so a run that is still pending delivers the newest package and class.
     */
    private class AppChangeNotifier implements Runnable {

        private String packageName;
        private String className;

        public void setClassName(String className) {
            this.className = className;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void run() {
            listener.onAppChanged(packageName, className);
        }
    }

    public LockMonitor(LockListener listener) {
        this.listener = listener;
        provider = BaseForegroundProvider.create(AppContext.getInstance().getContext());
    }

    /**
     * Readings pass through the filters in order, and only one that survives them all and differs
     * from the last compared state reaches the listener.
     */
    public void checkTopApp() {
        String[] foregroundApp = provider.getForegroundApp();
        String topPackageName = foregroundApp[0];
        String className = foregroundApp[1];

        // The provider reports "NONE" when it found no foreground event or failed, and such polls
        // leave all state untouched.
        if ("NONE".equals(topPackageName)) {
            return;
        }

        // For this package every path below returns, so the listener is never told about these
        // screens.
        if (!"tool.app.safe.applocker".equals(topPackageName)) {  //自身的包名
        } else {
            if (className != null) {
                if (className.contains(FingerprintTransparentActivity.class.getSimpleName())) {
                    return;
                }

                if (className.contains(ThemeSettingActivity.class.getSimpleName())) {
                    return;
                }

                if (className.contains(ThemeSettingChildActivity.class.getSimpleName())) {
                    return;
                }

                if (className.contains(ThemeSettingChildColorActivity.class.getSimpleName())) {
                    return;
                }

                if (className.contains(ThemeSettingMoreActivity.class.getSimpleName())) {
                    return;
                }

                if (className.contains(ThemeSettingMoreColorActivity.class.getSimpleName())) {
                    return;
                }

                if (className.contains(CustomThemesActivity.class.getSimpleName())) {
                    return;
                }

                if (className.contains(CustomWallpaperEditActivity.class.getSimpleName())) {
                    return;
                }
                return;

            } else {
                // A null class still records the package, so a later switch to another app is
                // reported. With a class name, lastPackage keeps the previous app, so returning to
                // that app is not reported.
                lastPackage = topPackageName;
                return;
            }
        }

        // The system share chooser and runtime permission dialogs sit above the real app.
        // Returning without touching lastPackage keeps their closing from looking like a switch.
        if ("android".equals(topPackageName) && className != null && className.contains("ChooserActivity")) {
            return;
        }

        if (className != null && className.endsWith("GrantPermissionsActivity")) {
            return;
        }

        // 预设的包名只记录一次，不通知
        if (pendingPackage != null && pendingPackage.equals(topPackageName)) {
            // Clearing the field means only the first match is absorbed, and setting lastPackage
            // makes later polls of that package count as unchanged.
            pendingPackage = null;
            lastPackage = topPackageName;
            return;
        }

        boolean unchanged = false;

        // Example: the last state is settings with a non-USB class A, and a poll shows settings
        // with UsbDetailsActivity. The class differs and is a USB screen, so unchanged is false
        // and the listener fires. Polling the same USB class again, or any non-USB class, stays
        // unchanged.
        if ("com.android.settings".equals(topPackageName)) {
            // 设置内切换到 USB 相关界面时仍视为变化
            unchanged = !ignoreNextChange && topPackageName.equals(lastPackage)
                    && (className == null || className.equals(lastClassName)
                    || !(className.contains("UsbDetailsActivity") || className.contains("UsbBottomChooseActivity")));
        } else {
            unchanged = !ignoreNextChange && topPackageName.equals(lastPackage);
        }
        // Both updates happen on every poll that gets this far, including unchanged ones, so the
        // settings test compares against the previous compared poll's class.
        ignoreNextChange = false;
        lastClassName = className;

        //前台包名没变化
        if (unchanged) {
            return;
        }

        lastPackage = topPackageName;
        Logger.log("AppLockLog", "最上层包名发生变化 = " + lastPackage);
        // Marks the lock as shown before the listener runs; setLockMyself ignores this while a
        // LockActivity exists.
        setLockMyself(true);

        notifier.setPackageName(lastPackage);
        notifier.setClassName(lastClassName);
        // Dropping a notifier that is still queued keeps at most one pending callback, and it
        // carries the latest values.
        MainHandler.getInstance().removeCallbacks(notifier);
        MainHandler.getInstance().post(notifier);
    }

    public boolean isLockMyself() {
        return lockShown;
    }

    public void setPendingPackage(String pendingPackage) {
        this.pendingPackage = pendingPackage;
    }

    /**
     * Does nothing when the value is already set. A true request is also dropped while any
     * LockActivity is in the app's activity list, which leaves lockShown false.
     */
    public void setLockMyself(boolean lockMyself) {
        if (lockShown == lockMyself) {
            return;
        }
        if (lockMyself) {
            for (Activity activity : AppContext.getInstance().getActivities()) {
                if (activity instanceof LockActivity) {
                    return;
                }
            }
        }
        lockShown = lockMyself;

        Logger.log("AppLockLog", "isLockMyself = " + lockShown);
    }

    public void setIgnoreNextChange(boolean ignoreNextChange) {
        this.ignoreNextChange = ignoreNextChange;
    }

    /**
     * The thread and handler are created only on the first call, and later calls after stop()
     * reuse them.
     */
    public void start() {
        if (handler == null) {
            HandlerThread lockThread = new HandlerThread("LockLooperTask", Process.THREAD_PRIORITY_URGENT_DISPLAY);
            lockThread.start();
            handler = new Handler(lockThread.getLooper());
        }
        // Removing before posting keeps repeated start() calls from running parallel poll loops.
        handler.removeCallbacks(pollTask);
        handler.post(pollTask);
    }

    /**
     * Only dequeues the poll task, while the thread stays alive for a later start(). A notifier
     * already posted to the main handler can still run.
     */
    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(pollTask);
        }
    }
}
