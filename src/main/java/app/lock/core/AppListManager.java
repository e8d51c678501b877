/*
 * Keeps an in-memory list of launchable installed apps, splits it into locked and unlocked lists,
 * and serves filtered views of it to the UI. reload scans the package manager on a background
 * executor. During the scan it first shows the rows stored in the database, minus those no longer
 * installed. It then replaces the stored rows with the scan and swaps the result in on the main
 * thread before notifying weakly held listeners. Lock state comes from AppLockManager for both
 * sorting and partitioning, and the shared lists are written inside main-thread posts.
 */
package app.lock.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import util.CollectionUtils;
import util.StringUtils;
import util.DateUtils;
import util.Logger;
import util.MainHandler;
import util.AppContext;

import tool.app.safe.applocker.R;

import app.locker.db.AppLockerDatabase;

import app.locker.model.AppInfo2;

import locale.LocaleUtils;

import executor.BackgroundExecutor;
import task.DelayedTaskHelper;

public class AppListManager {
    private static volatile AppListManager instance;
    private Collator collator;
    private String[] recommendAppNames;
    private String[] socialAppNames;
    private String[] playerAppNames;
    private String[] paymentAppNames;
    private String[] gameAppNames;
    /**
     * Listeners are held weakly, so registering does not keep a screen alive. Cleared references
     * stay in the list, and the notify loops skip them.
     */
    private final List<WeakReference<AppListListener>> listeners = new ArrayList<>();
    /**
     * reloadPending records a forced reload requested while a load runs. loading is set and
     * cleared on the main thread.
     */
    private boolean reloadPending;
    private boolean loading = false;

    /**
     * apps is the full list. partitionApps splits it into normalApps (not locked) and pinnedApps
     * (locked), keeping the order. loadedApps holds the latest scan until reload copies it into
     * apps.
     */
    private final List<AppInfo2> apps = new ArrayList<>();
    private final List<AppInfo2> normalApps = new ArrayList<>();
    private final List<AppInfo2> pinnedApps = new ArrayList<>();
    private final List<AppInfo2> loadedApps = new ArrayList<>();

    private AppListManager() {
    }

    /**
     * Shows the stored rows whose package is still installed while the full scan continues.
     * Example: stored A, B, C and installed A, C, D leave B in the copy, so A and C are shown.
     * With no stored rows nothing is posted. removeAll relies on AppInfo2's equality.
     */
    private void syncWithInstalledPackages(List<PackageInfo> packageInfos) {
        if (Logger.DEBUG) {
            DateUtils.startTiming();
        }
        List<AppInfo2> queryAppInfo = AppLockerDatabase.getInstance().queryAppInfo();
        if (CollectionUtils.size(queryAppInfo) == 0) {
            return;
        }
        ArrayList arrayList = new ArrayList(queryAppInfo);
        removeMatchingPackages(arrayList, new ArrayList(packageInfos));
        if (Logger.DEBUG) {
            Logger.debug("AlexLog", "卸载 = " + CollectionUtils.size(arrayList));
        }
        queryAppInfo.removeAll(arrayList);
        showStoredApps(queryAppInfo);
        if (Logger.DEBUG) {
            DateUtils.logElapsed("AlexLog 数据预加载");
        }
    }

    /**
     * Same steps as syncWithInstalledPackages, but matches stored rows against the packages of
     * launcher activities.
     */
    private void syncWithLauncherActivities(List<ResolveInfo> resolveInfos) {
        if (Logger.DEBUG) {
            DateUtils.startTiming();
        }
        List<AppInfo2> queryAppInfo = AppLockerDatabase.getInstance().queryAppInfo();
        if (CollectionUtils.size(queryAppInfo) == 0) {
            return;
        }
        ArrayList arrayList = new ArrayList(queryAppInfo);
        removeMatchingActivities(arrayList, new ArrayList(resolveInfos));
        if (Logger.DEBUG) {
            Logger.debug("AlexLog", "卸载 = " + CollectionUtils.size(arrayList));
        }
        queryAppInfo.removeAll(arrayList);
        showStoredApps(queryAppInfo);
        if (Logger.DEBUG) {
            DateUtils.logElapsed("AlexLog 数据预加载");
        }
    }

    /**
     * The lists are read on the main thread, so the stored rows are put in place there.
     */
    private void showStoredApps(final List<AppInfo2> storedApps) {
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                apps.clear();
                apps.addAll(storedApps);
                sortAndPartition();
            }
        });
    }

    /**
     * Removes only the first entry with that package name; a missing name leaves the list
     * unchanged.
     */
    private void removeByPackage(List<AppInfo2> list, String str) {
        Iterator<AppInfo2> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().getPackageName().equals(str)) {
                it.remove();
                return;
            }
        }
    }

    // Leaves in list only the stored apps that are no longer installed
    private void removeMatchingPackages(List<AppInfo2> list, List<PackageInfo> list2) {
        Iterator<AppInfo2> it = list.iterator();
        while (it.hasNext()) {
            String packageName = it.next().getPackageName();
            // A stored row with an empty package name is never matched, so it stays among the
            // removed rows and is not shown.
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            Iterator<PackageInfo> it2 = list2.iterator();
            while (true) {
                if (it2.hasNext()) {
                    if (packageName.equals(it2.next().packageName)) {
                        it.remove();
                        // The matched package is also removed from the copy, so each installed
                        // package can account for only one stored row.
                        it2.remove();
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    // Leaves in list only the stored apps that no longer have a launcher activity
    private void removeMatchingActivities(List<AppInfo2> list, List<ResolveInfo> list2) {
        Iterator<AppInfo2> it = list.iterator();
        while (it.hasNext()) {
            String packageName = it.next().getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                continue;
            }
            Iterator<ResolveInfo> it2 = list2.iterator();
            while (true) {
                if (it2.hasNext()) {
                    if (packageName.equals(it2.next().activityInfo.packageName)) {
                        it.remove();
                        it2.remove();
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }

    /**
     * Keeps the order of apps, so after sortApps both lists are sorted as well.
     */
    private void partitionApps() {
        this.normalApps.clear();
        this.pinnedApps.clear();
        for (AppInfo2 appInfo : this.apps) {
            (AppLockManager.getInstance().isLocked(appInfo.getPackageName()) ? this.pinnedApps : this.normalApps).add(appInfo);
        }
    }

    /**
     * Double-checked locking on the volatile field creates a single instance even when the first
     * calls come from several threads.
     */
    public static AppListManager getInstance() {
        if (instance == null) {
            synchronized (AppListManager.class) {
                if (instance == null) {
                    instance = new AppListManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs on the background executor from reload. Both branches keep only apps that have a launch
     * intent, are not tool.app.safe.applocker, and have a non-empty label that differs from the
     * package name. The stored rows are then replaced and the scan is sorted, so reload only has
     * to partition it.
     */
    private void loadApps() {
        String charSequence;
        this.loadedApps.clear();
        PackageManager packageManager = getContext().getPackageManager();
        // From API 31 the scan lists launcher activities instead of all installed packages.
        if (Build.VERSION.SDK_INT >= 31) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 131072);
            syncWithLauncherActivities(queryIntentActivities);
            for (ResolveInfo resolveInfo : queryIntentActivities) {
                charSequence = resolveInfo.loadLabel(packageManager).toString();
                if (!TextUtils.isEmpty(charSequence)) {
                    String str = resolveInfo.activityInfo.packageName;
                    if (!StringUtils.isEqual(str, "tool.app.safe.applocker") && !StringUtils.isEqual(charSequence, str) && packageManager.getLaunchIntentForPackage(str) != null) {
                        AppInfo2 appInfo = new AppInfo2(charSequence, str, null, false, 0);
                        try {
                            // A failed package lookup leaves the flags value at the 0 passed to
                            // the constructor.
                            appInfo.setCount(packageManager.getPackageInfo(str, 0).applicationInfo.flags);
                        } catch (Exception ignored) {
                        }
                        this.loadedApps.add(appInfo);
                    }
                }
            }
        } else {
            List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
            syncWithInstalledPackages(installedPackages);
            for (PackageInfo packageInfo : installedPackages) {
                charSequence = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                if (!TextUtils.isEmpty(charSequence)) {
                    String str2 = packageInfo.packageName;
                    if (!StringUtils.isEqual(charSequence, str2) && !StringUtils.isEqual(str2, "tool.app.safe.applocker") && packageManager.getLaunchIntentForPackage(str2) != null) {
                        int count = packageInfo.applicationInfo.flags;
                        this.loadedApps.add(new AppInfo2(charSequence, str2, null, false, count));
                    }
                }
            }
        }
        // The whole table is replaced, so the next reload's preview starts from this scan.
        AppLockerDatabase.getInstance().deleteAllAppInfo();
        AppLockerDatabase.getInstance().insertAppInfoList(this.loadedApps);
        sortApps(this.loadedApps);
    }

    /**
     * Re-sorts and calls onAppsRefreshed at once. refreshDelayed also sorts at once but notifies
     * 200 ms later through the "RefreshSortTag" task.
     */
    public void refresh() {
        sortAndPartition();
        notifyRefreshed();
    }

    public void refreshDelayed() {
        sortAndPartition();
        DelayedTaskHelper.postDelayed("RefreshSortTag", new Runnable() {
            @Override
            public void run() {
                notifyRefreshed();
            }
        }, 200L);
    }

    /**
     * Drops the first match from each list, without notifying listeners or touching the database.
     */
    public void removeApp(String packageName) {
        removeByPackage(this.apps, packageName);
        removeByPackage(this.normalApps, packageName);
        removeByPackage(this.pinnedApps, packageName);
    }

    /**
     * Matches by identity and removes only the first matching entry.
     */
    public void removeListener(AppListListener listener) {
        Iterator<WeakReference<AppListListener>> it = this.listeners.iterator();
        while (it.hasNext()) {
            if (it.next().get() == listener) {
                it.remove();
                return;
            }
        }
    }

    public void sortAndPartition() {
        sortApps(this.apps);
        partitionApps();
    }

    // Locked apps first, then by collated sort key
    public void sortApps(List<AppInfo2> list) {
        if (CollectionUtils.size(list) == 0) {
            return;
        }
        // A new Collator is taken for the current locale on each call, so a changed locale takes
        // effect on the next sort. Example: a locked app keyed "z" still sorts before an unlocked
        // app keyed "a".
        this.collator = Collator.getInstance(LocaleUtils.getLocale());
        Comparator<AppInfo2> comparator = new Comparator<AppInfo2>() {
            @Override
            public int compare(AppInfo2 appInfo, AppInfo2 appInfo2) {
                if (AppLockManager.getInstance().isLocked(appInfo.getPackageName())) {
                    if (!AppLockManager.getInstance().isLocked(appInfo2.getPackageName())) {
                        return -1;
                    }
                } else if (AppLockManager.getInstance().isLocked(appInfo2.getPackageName())) {
                    return 1;
                }
                return collator.compare(appInfo.getPinyin(), appInfo2.getPinyin());
            }
        };
        // An exception thrown while sorting is caught and ignored, so callers never see it.
        try {
            Collections.sort(list, comparator);
        } catch (Exception ignored) {
        }
    }

    /**
     * A listener that is already registered (by identity) is ignored, so repeated calls do not
     * cause repeated callbacks.
     */
    public void addListener(AppListListener listener) {
        for (WeakReference<AppListListener> weakReference : this.listeners) {
            if (weakReference.get() == listener) {
                return;
            }
        }
        this.listeners.add(new WeakReference(listener));
    }

    /**
     * Case-insensitive substring match on the app name over the full list, locked and unlocked
     * apps alike. Returns an empty list, never null, when nothing matches.
     */
    public List<AppInfo2> searchApps(String query) {
        ArrayList<AppInfo2> arrayList = new ArrayList<>();
        if (CollectionUtils.size(this.apps) > 0) {
            for (AppInfo2 appInfo : this.apps) {
                if (appInfo.getName().toLowerCase().contains(query.toLowerCase())) {
                    arrayList.add(appInfo);
                }
            }
        }
        return arrayList;
    }

    public List<AppInfo2> getApps() {
        return this.apps;
    }

    public List<AppInfo2> getAppsByType(int type) {
        return getAppsByTypeAndFilter(type, "");
    }

    /**
     * type picks a package-name array: 2 recommended, 3 social, 4 player, 5 payment, 7 games. Any
     * other type returns the whole source list. filter "unlock" (any case) picks unlocked apps, an
     * empty filter picks all apps, and any other text picks locked apps. Returns null when that
     * source is empty, and the internal list itself, not a copy, when no array applies. Example:
     * type 4 with filter "lock" gives the locked apps whose package is in the player array.
     */
    public List<AppInfo2> getAppsByTypeAndFilter(int type, String filter) {
        String[] strArr;
        if (type != 2) {
            if (type == 3) {
                strArr = getSocialAppNames();
            } else if (type == 4) {
                strArr = getPlayerAppNames();
            } else if (type != 5) {
                strArr = type != 7 ? null : getGameAppNames();
            } else {
                strArr = getPaymentAppNames();
            }
        } else {
            strArr = getRecommendAppNames();
        }
        List<AppInfo2> source;
        if (TextUtils.isEmpty(filter)) {
            source = this.apps;
        } else if ("unlock".equalsIgnoreCase(filter)) {
            source = this.normalApps;
        } else {
            source = this.pinnedApps;
        }
        if (CollectionUtils.size(source) == 0) {
            return null;
        }
        if (strArr == null) {
            return source;
        }
        ArrayList<AppInfo2> arrayList = new ArrayList<>();
        for (AppInfo2 appInfo : source) {
            // Type 2 also takes apps whose stored flags have bit 0 set and whose package name
            // contains "settings".
            if (StringUtils.indexOf(strArr, appInfo.getPackageName()) != -1 || (type == 2 && (appInfo.getCount() & 1) != 0 && appInfo.getPackageName().toLowerCase().contains("settings"))) {
                arrayList.add(appInfo);
            }
        }
        return arrayList;
    }

    public List<AppInfo2> getSystemApps() {
        return getSystemAppsFiltered("");
    }

    /**
     * Uses the same filter rule and the same null result on an empty source as
     * getAppsByTypeAndFilter. It keeps apps whose stored flags have bit 0 set and returns a new
     * list otherwise.
     */
    public List<AppInfo2> getSystemAppsFiltered(String filter) {
        List<AppInfo2> source;
        if (TextUtils.isEmpty(filter)) {
            source = this.apps;
        } else if ("unlock".equalsIgnoreCase(filter)) {
            source = this.normalApps;
        } else {
            source = this.pinnedApps;
        }
        if (CollectionUtils.size(source) == 0) {
            return null;
        }
        ArrayList<AppInfo2> arrayList = new ArrayList<>();
        for (AppInfo2 appInfo : source) {
            if ((appInfo.getCount() & 1) != 0) {
                arrayList.add(appInfo);
            }
        }
        return arrayList;
    }

    public Context getContext() {
        return AppContext.getInstance().getContext();
    }

    /**
     * Each array getter loads its resource once and caches it, so a later locale change does not
     * reload it.
     */
    public String[] getGameAppNames() {
        if (this.gameAppNames == null) {
            this.gameAppNames = getContext().getResources().getStringArray(R.array.games_app_info);
        }
        return this.gameAppNames;
    }

    public String[] getPaymentAppNames() {
        if (this.paymentAppNames == null) {
            this.paymentAppNames = getContext().getResources().getStringArray(R.array.payment_app_info);
        }
        return this.paymentAppNames;
    }

    public String[] getPlayerAppNames() {
        if (this.playerAppNames == null) {
            this.playerAppNames = getContext().getResources().getStringArray(R.array.player_app_info);
        }
        return this.playerAppNames;
    }

    public String[] getRecommendAppNames() {
        if (this.recommendAppNames == null) {
            this.recommendAppNames = getContext().getResources().getStringArray(R.array.recommend_app_info);
        }
        return this.recommendAppNames;
    }

    public String[] getSocialAppNames() {
        if (this.socialAppNames == null) {
            this.socialAppNames = getContext().getResources().getStringArray(R.array.social_app_info);
        }
        return this.socialAppNames;
    }

    /**
     * A non-forced call with apps already cached only notifies listeners. While a scan runs, no
     * other starts: the running one notifies listeners when it ends.
     */
    public void reload(final boolean reloadEnable) {
        // This cached branch calls onAppsChanged synchronously on the calling thread.
        if (!reloadEnable && CollectionUtils.size(this.apps) > 0) {
            for (WeakReference<AppListListener> weakReference : this.listeners) {
                AppListListener listener = weakReference.get();
                if (listener != null) {
                    listener.onAppsChanged();
                }
            }
            return;
        }
        // A load is already running: a forced call runs another one once it finishes
        if (this.loading) {
            this.reloadPending |= reloadEnable;
            Logger.debug("AlexLog", "APP数据正在加载reloadEnable置为true");
            return;
        }
        // loading is set before the task is queued, so a second call made before the scan starts
        // is already held back.
        loading = true;
        BackgroundExecutor.getDefault().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadApps();
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty scan keeps the current list. A non-empty one only needs
                            // partitioning, because loadApps already sorted it.
                            if (CollectionUtils.size(loadedApps) > 0) {
                                apps.clear();
                                apps.addAll(loadedApps);
                                partitionApps();
                            }
                            // loading is cleared before listeners run, so a forced reload from a
                            // listener starts a new scan instead of being deferred.
                            loading = false;
                            LockScreenManager.getInstance().updateLockInfo();
                            for (WeakReference<AppListListener> weakReference : listeners) {
                                AppListListener listener = weakReference.get();
                                if (listener != null) {
                                    listener.onAppsChanged();
                                }
                            }
                            if (reloadPending) {
                                // The flag is cleared before the re-entrant call, so that call
                                // starts a fresh scan rather than setting the flag again.
                                reloadPending = false;
                                Logger.debug("AlexLog", "APP数据重新加载");
                                reload(true);
                            }
                        }
                    });
                } catch (Exception e) {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            loading = false;
                            for (WeakReference<AppListListener> weakReference : listeners) {
                                AppListListener listener = weakReference.get();
                                if (listener != null) {
                                    listener.onAppsLoadFailed();
                                }
                            }
                            if (reloadPending) {
                                reloadPending = false;
                                Logger.debug("AlexLog", "APP数据重新加载");
                                reload(true);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Calls onAppsRefreshed on the calling thread. This is separate from onAppsChanged, which
     * follows loads.
     */
    public void notifyRefreshed() {
        for (WeakReference<AppListListener> weakReference : this.listeners) {
            AppListListener listener = weakReference.get();
            if (listener != null) {
                listener.onAppsRefreshed();
            }
        }
    }

    /**
     * onAppsChanged follows a load or a cached reload, onAppsLoadFailed follows a failed scan, and
     * onAppsRefreshed follows a re-sort.
     */
    public interface AppListListener {
        void onAppsChanged();

        void onAppsLoadFailed();

        void onAppsRefreshed();
    }
}
