/*
 * Foreground service that keeps the app lock running. onCreate initialises LockAppManager,
 * registers screen, package and sync receivers, builds the notification helper and starts
 * monitoring; onDestroy releases the manager, unregisters the receivers and stops monitoring. Each
 * start command either goes foreground on Android O and later or stops on "action_service_stop",
 * then reloads resources and settings. The inner receiver acts only once a password exists.
 */
package com.prisario.lock.module.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.text.TextUtils;

import com.prisario.lock.activity.FingerprintTransparentActivity;
import com.prisario.lock.module.receiver.CoreReceiver;
import com.lb.library.service.LifecycleService;

import java.util.LinkedList;

import app.manager.LockAppManager;

import app.dialog.AddLockAppDialog;

import app.lock.core.AppListManager;
import app.lock.core.AppLockManager;
import app.lock.core.LockScreenManager;
import app.lock.core.LockState;

import util.AppContext;
import util.Logger;

import app.notification.LockServiceHelper;
import app.notification.LockServiceStarter;

import app.resource.ConfigResourceUpdater;
import app.resource.ResourceLoader;

import app.config.AssetConfig;
import app.config.LockSettingsManager;

import app.lock.guide.AppHelper;
import app.lock.guide.AppLockPreferences;
import app.lock.guide.ResourceManager;

import app.locker.model.AppInfo2;

public class LockService extends LifecycleService {
    /**
     * Starts true; startServiceWithAction sets it false and onStartCommand sets it back, so
     * isRunning reports false while a requested start is pending.
     */
    private static boolean serviceRunning = true;
    /**
     * The same receiver class is registered twice, once per filter, so each instance can be
     * unregistered on its own.
     */
    private AppLockerBroadcastReceiver screenReceiver = null, packageReceiver = null;
    private CoreReceiver coreReceiver = null;
    /**
     * Built in onCreate; onStartCommand uses its notifier for the foreground notification.
     */
    private LockServiceStarter notificationManager;
    /**
     * Created for the first newly locked app and reused for later ones.
     */
    private AddLockAppDialog newAppLockNotifier;

    public static boolean isRunning() {
        return serviceRunning;
    }

    /**
     * On Android 13 (TIRAMISU) and later each receiver is registered RECEIVER_NOT_EXPORTED, so
     * broadcasts from other apps do not reach it; earlier versions use the plain overload.
     */
    private void registerReceivers(Context context) {
        screenReceiver = new AppLockerBroadcastReceiver();
        IntentFilter screenOffFilter = new IntentFilter();
        screenOffFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        screenOffFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenOffFilter.addAction(Intent.ACTION_SCREEN_OFF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(screenReceiver, screenOffFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(screenReceiver, screenOffFilter);
        }

        packageReceiver = new AppLockerBroadcastReceiver();
        IntentFilter packageFilter = new IntentFilter();
        packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter needs this scheme to match them.
        packageFilter.addDataScheme("package");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(packageReceiver, packageFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(packageReceiver, packageFilter);
        }

        coreReceiver = new CoreReceiver();
        IntentFilter syncFilter = new IntentFilter();
        syncFilter.addAction("com.android.sync.SYNC_CONN_STATUS_CHANGED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(coreReceiver, syncFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(coreReceiver, syncFilter);
        }
    }

    public static void start() {
        startServiceWithAction(null);
    }

    /**
     * A null or empty action starts the service with no action. From Android O the start goes
     * through startForegroundService, after which the service must call startForeground, as
     * onStartCommand does.
     */
    public static void startServiceWithAction(String action) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), LockService.class);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        serviceRunning = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppContext.getInstance().getContext().startForegroundService(intent);
        } else {
            AppContext.getInstance().getContext().startService(intent);
        }
    }

    /**
     * Each receiver is unregistered only if it was created.
     */
    private void unregisterReceivers(Context context) {
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
        }
        if (packageReceiver != null) {
            context.unregisterReceiver(packageReceiver);
        }
        if (coreReceiver != null) {
            context.unregisterReceiver(coreReceiver);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LockAppManager.getInstance().init(getApplicationContext());
        registerReceivers(this);
        notificationManager = LockServiceHelper.create(this.getApplicationContext());
        AppLockManager.getInstance().startMonitoring();
    }

    @Override
    public void onDestroy() {
        LockAppManager.getInstance().release(getApplicationContext());
        unregisterReceivers(this);
        AppLockManager.getInstance().stopMonitoring();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A stop action removes the foreground notification and ends the service, yet the reload
        // steps below still run for this command, and START_STICKY is still returned.
        if (intent != null && "action_service_stop".equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 14 (UPSIDE_DOWN_CAKE) and later need a foreground service type, here special
            // use; both branches post notification id 30814.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(30814, notificationManager.getNotifier().build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
            } else {
                startForeground(30814, notificationManager.getNotifier().build());
            }
        }

        serviceRunning = true;
        ResourceLoader.getInstance().refresh();
        LockSettingsManager.getInstance().load();
        ResourceManager.getInstance().reloadItems();
        ConfigResourceUpdater.getInstance().checkUpdate();
        AssetConfig.getInstance().update();
        // START_STICKY lets the system recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent, which the stop check tolerates.
        return START_STICKY;
    }

    /**
     * An inner, non-static class, so it can read and set the service's newAppLockNotifier; one
     * handler serves screen, package and close-system-dialogs broadcasts.
     */
    public class AppLockerBroadcastReceiver extends BroadcastReceiver {

        /**
         * Copies the shared activity list under its lock and finishes the activities from the
         * copy, so the list is not walked while other code changes it.
         * FingerprintTransparentActivity instances and null entries are skipped, and a failing
         * finish is logged without stopping the loop.
         */
        private void finishAllActivities() {
            LinkedList activities;
            synchronized (AppContext.getInstance().getActivities()) {
                activities = new LinkedList<>(AppContext.getInstance().getActivities());
            }
            while (!activities.isEmpty()) {
                Activity activity = (Activity) activities.remove(0);
                if (!(activity instanceof FingerprintTransparentActivity) && activity != null) {
                    try {
                        activity.finish();
                    } catch (Exception e) {
                        Logger.error("AppLockLog", e);
                    }
                }
            }
        }

        public void handleIntent(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            Logger.debug("AppLockLog", action);
            switch (action) {
                case Intent.ACTION_PACKAGE_ADDED: {
                    // App updates also send ADDED with EXTRA_REPLACING set; those broadcasts are
                    // ignored here.
                    if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        return;
                    }
                    String dataString = intent.getDataString();
                    if (dataString == null) {
                        return;
                    }
                    // The data string has the form "package:<name>", so the second part is the
                    // package name; for example, "package:a.b" gives "a.b".
                    AppInfo2 appInfo = AppHelper.createAppItem(context, dataString.split(":")[1]);
                    // The new-app preference defaults to on; when it is off, or when no AppInfo2
                    // can be built, nothing is locked, but the app list is still reloaded.
                    boolean saveNewApp = AppLockPreferences.getInstance().getBoolean("save_new_app_lock", true);
                    if (appInfo != null && saveNewApp) {
                        AppLockManager.getInstance().addLockedApp(appInfo);
                        if (newAppLockNotifier == null) {
                            newAppLockNotifier = new AddLockAppDialog(context);
                        }
                        newAppLockNotifier.bind(appInfo);
                        newAppLockNotifier.show();
                    }
                    AppListManager.getInstance().reload(true);
                    return;
                }
                case Intent.ACTION_PACKAGE_REMOVED: {
                    if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        return;
                    }
                    String removedPackage = intent.getDataString();
                    if (removedPackage == null) {
                        return;
                    }
                    // Uses the same "package:<name>" split as the added case, then tells listeners
                    // the list has changed.
                    AppListManager.getInstance().removeApp(removedPackage.split(":")[1]);
                    AppListManager.getInstance().notifyRefreshed();
                    return;
                }
                // Screen-off also sets auto clear on LockState; screen-on only forwards the action
                // to the lock manager.
                case Intent.ACTION_SCREEN_OFF:
                    AppLockManager.getInstance().onScreenAction(Intent.ACTION_SCREEN_OFF);
                    LockState.getInstance().setAutoClear(true);
                    break;
                case Intent.ACTION_SCREEN_ON:
                    AppLockManager.getInstance().onScreenAction(Intent.ACTION_SCREEN_ON);
                    break;
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS: {
                    // Only the "homekey" and "recentapps" reasons are handled; a missing or other
                    // reason does nothing.
                    String reason = intent.getStringExtra("reason");
                    if (reason == null) {
                        return;
                    }
                    switch (reason) {
                        case "homekey":
                            AppLockManager.getInstance().setScreenOffLock(true);
                            // Finishes every tracked activity except the fingerprint one, then
                            // clears suspension and hides the lock screen.
                            finishAllActivities();
                            LockScreenManager.getInstance().setSuspended(false);
                            LockScreenManager.getInstance().hideLockScreen();
                            break;
                        case "recentapps":
                            // When a lock screen is already pending, nothing happens. Otherwise,
                            // if the "com.prisario.alg.recent" entry is locked, it is passed to
                            // onAppChanged with an empty second argument and the lock screen is
                            // suspended.
                            if (LockScreenManager.getInstance().isPendingShow()) {
                                return;
                            }
                            if (AppLockManager.getInstance().isLocked("com.prisario.alg.recent")) {
                                AppLockManager.getInstance().onAppChanged("com.prisario.alg.recent", "");
                                LockScreenManager.getInstance().setSuspended(true);
                            }
                            break;
                    }
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Nothing is handled until a password exists. Exceptions are logged and not
                // rethrown so a bad broadcast cannot crash the service.
                if (LockScreenManager.hasPassword()) {
                    handleIntent(context, intent);
                }
            } catch (Exception e) {
                Logger.error("AppLockLog", e);
            }
        }
    }
}
