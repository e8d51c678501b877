/*
 * Decides, on each foreground app change reported by its LockMonitor, whether the lock overlay
 * should be shown. It also keeps the list of locked packages in step with the database and
 * preferences. lockedApps is the persisted list. unlockedApps is the working set of packages that
 * raise the lock when they come to the front; it is refilled from lockedApps on a lock-type change
 * and, for type 1, on screen-on. Successful unlocks come back through relockCurrent and
 * handleAppExit, which take a package out of that set according to lockType; type 2 also restarts
 * a per-package LockCountdown using lockDelay.
 */
package app.lock.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.locker.db.AppLockerDatabase;
import app.locker.model.AppInfo2;
import app.lock.monitor.LockCountdown;
import app.lock.monitor.LockMonitor;
import event.LockChangedEvent;
import bus.EventDispatcher;
import util.CollectionUtils;

import app.lock.guide.AppDetailsResolver;
import app.lock.guide.AppLockPreferences;

public class AppLockManager implements LockMonitor.LockListener {
    private boolean enabled;
    private final List<String> lockedApps;
    /**
     * Holds one LockCountdown per package, created lazily by updateLockRecords and reused
     * afterwards.
     */
    private final List<LockCountdown> lockRecords = new ArrayList<>();
    private long lockDelay;
    private String lockHint;
    private int lockType;
    private String currentPackage;
    private final LockMonitor screenWatcher = new LockMonitor(this);
    /**
     * Packages in this set make onAppChanged show the lock. Because it starts as a copy of
     * lockedApps, every locked app asks for a password at first.
     */
    private final Set<String> unlockedApps = new HashSet<String>();

    private static volatile AppLockManager instance;

    public AppLockManager() {
        lockedApps = AppLockerDatabase.getInstance().queryLockedApps();
        // The names are copied into the set, so removing a package from the working set leaves the
        // persisted list intact.
        unlockedApps.addAll(lockedApps);
        enabled = AppLockPreferences.getInstance().isAppLockEnabled();
        lockType = AppLockPreferences.getInstance().getInt("save_lock_type", 0);
        lockDelay = AppLockPreferences.getInstance().getCustomTimes();
        lockHint = AppLockPreferences.getInstance().getPreventUninstallPackage();
    }

    public static AppLockManager getInstance() {
        if (instance == null) {
            synchronized (AppLockManager.class) {
                if (instance == null) {
                    instance = new AppLockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keys on currentPackage, so that field must be set beforehand. A matching record is cancelled
     * and restarted with the current lockDelay; otherwise a new record is added, so there is at
     * most one record per package.
     */
    private void updateLockRecords() {
        for (LockCountdown record : lockRecords) {
            if (record.getPackageName().equals(currentPackage)) {
                record.cancel();
                record.start(lockDelay);
                return;
            }
        }
        LockCountdown newRecord = new LockCountdown(currentPackage);
        newRecord.start(lockDelay);
        lockRecords.add(newRecord);
    }

    /**
     * The checks run in order. A package in the working set wins first, then the app details page
     * and the USB settings screen, which are matched by activity class and locked under their own
     * pseudo-package keys. Anything else hides the overlay. currentPackage changes only when a
     * lock is shown, so a later relockCurrent acts on that key.
     */
    @Override
    public void onAppChanged(String packageName, String className) {
        // Case 1: Package still needs to be unlocked
        if (unlockedApps != null && unlockedApps.contains(packageName)) {
            this.currentPackage = packageName;
            LockScreenManager.getInstance().showLockForPackage(currentPackage);
            return;
        }

        // Case 2: App details page
        if (AppDetailsResolver.isAppDetailsPackage(packageName) && AppDetailsResolver.isAppDetailsActivity(className)) {
            if (unlockedApps != null && unlockedApps.contains("com.prisario.alg.AppInfoPage")) {
                this.currentPackage = "com.prisario.alg.AppInfoPage";
                LockScreenManager.getInstance().showLockForPackage(currentPackage);
                return;
            }
        }

        // Case 3: USB connection settings
        if (AppDetailsResolver.isSettingsPackage(packageName) && AppDetailsResolver.isUsbDetailsActivity(className)) {
            if (unlockedApps != null && unlockedApps.contains("com.prisario.alg.UsbConnection")) {
                this.currentPackage = "com.prisario.alg.UsbConnection";
                LockScreenManager.getInstance().showLockForPackage(currentPackage);
                return;
            }
        }

        // Default: Hide lock screen
        LockScreenManager.getInstance().hideLockScreen();
    }

    public void addLockedApp(AppInfo2 appInfo) {
        if (appInfo == null) {
            return;
        }
        // The contains check keeps duplicates out of the list. Only on a real insertion is the
        // package added to the working set, written to the database and announced with a
        // LockChangedEvent.
        if (!lockedApps.contains(appInfo.getPackageName()) && lockedApps.add(appInfo.getPackageName())) {
            unlockedApps.add(appInfo.getPackageName());
            AppLockerDatabase.getInstance().insertLockedApp(appInfo);
            EventDispatcher.getDefault().post(new LockChangedEvent());
        }
    }

    public long getLockDelay() {
        return lockDelay;
    }

    public int getLockType() {
        return lockType;
    }

    public int getLockedAppCount() {
        return CollectionUtils.size(this.lockedApps);
    }

    public String getLockHint() {
        return lockHint;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isMonitoring() {
        // Reports the watcher's lock-myself flag, which onScreenAction sets on screen-off.
        return screenWatcher.isLockMyself();
    }

    public boolean isLocked(String packageName) {
        return lockedApps.contains(packageName);
    }

    public void resetMonitor() {
        screenWatcher.checkTopApp();
    }

    /**
     * SCREEN_ON matters only for lockType 1: every locked app is locked again and the watcher is
     * told to ignore the next foreground change. Any other action matches no case and does
     * nothing.
     */
    public void onScreenAction(String action) {
        switch (action) {
            case "android.intent.action.SCREEN_OFF": {
                setScreenOffLock(true);
                break;
            }
            case "android.intent.action.SCREEN_ON": {
                if (lockType == 1) {
                    unlockedApps.clear();
                    unlockedApps.addAll(lockedApps);
                    setBackgroundMonitoring(true);
                }
                break;
            }
        }
    }

    /**
     * A package added here raises the lock on its next foreground change, whether or not it is in
     * lockedApps.
     */
    public void addTemporaryUnlock(String packageName) {
        unlockedApps.add(packageName);
    }

    public void removeLockedApp(AppInfo2 appInfo) {
        if (appInfo == null) {
            return;
        }
        // The working-set entry and the database row are touched only when the package was
        // actually in the list; a null argument is ignored.
        if (lockedApps.remove(appInfo.getPackageName())) {
            unlockedApps.remove(appInfo.getPackageName());
            AppLockerDatabase.getInstance().deleteLockedApp(appInfo);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        AppLockPreferences.getInstance().setAppLockEnabled(this.enabled);
    }

    public void setLockDelay(long times) {
        // Held in memory only; the constructor reads the starting value from preferences. The new
        // delay takes effect at the next updateLockRecords call.
        this.lockDelay = times;
    }

    public void setMonitorTarget(String packageName) {
        screenWatcher.setPendingPackage(packageName);
    }

    /**
     * Called after a successful unlock, so it marks currentPackage as passed according to the lock
     * type.
     */
    public void relockCurrent() {
        handleAppExit(currentPackage);
    }

    /**
     * Empty or null names are ignored. With lockType 0 nothing changes, so the app stays in the
     * working set and locks again on every return. Type 1 leaves it open until the set is refilled
     * by screen-on or setLockType. Type 2 does the same and also restarts the countdown, which is
     * keyed on currentPackage rather than on pkg.
     */
    public void handleAppExit(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        switch (lockType) {
            case 1:
                unlockedApps.remove(pkg);
                break;
            case 2:
                unlockedApps.remove(pkg);
                updateLockRecords();
                break;
        }
    }

    public void setScreenOffLock(boolean set) {
        screenWatcher.setLockMyself(set);
    }

    /**
     * Persists the type, resets every countdown and refills the working set, so all locked apps
     * ask again under the new rule.
     */
    public void setLockType(int type) {
        this.lockType = type;
        AppLockPreferences.getInstance().putInt("save_lock_type", type);
        if (CollectionUtils.size(this.lockRecords) > 0) {
            for (LockCountdown record : lockRecords) {
                record.reset();
            }
        }
        unlockedApps.clear();
        unlockedApps.addAll(lockedApps);
    }

    public void setLockHint(String hint) {
        AppLockPreferences.getInstance().setPreventUninstallPackage(hint);
        this.lockHint = hint;
    }

    public void setBackgroundMonitoring(boolean skip) {
        screenWatcher.setIgnoreNextChange(skip);
    }

    public void startMonitoring() {
        screenWatcher.start();
    }

    public void stopMonitoring() {
        screenWatcher.stop();
    }
}
