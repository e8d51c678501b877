/*
 * Builds a list of protection entries and shows each in a RecyclerView row with a lock switch. The
 * entries are the com.android.vending package, the resolved uninstaller, a settings app, and fixed
 * keys for recents, the app info page, auto sync and USB connection, each with a description
 * string resource. loadGuardItems sorts every entry into a locked or an unlocked list by asking
 * AppLockManager, and loadItems shows the locked ones first. Tapping a row either unlocks after
 * confirmation, locks at once when all permissions are granted, or parks the entry in pendingApp
 * and asks MainActivity for permissions. resumeProtection later finishes that parked lock.
 */
package app.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import tool.app.safe.applocker.R;

import app.locker.model.AppInfo2;
import app.lock.core.AppLockManager;
import app.lock.guide.AppHelper;
import app.lock.guide.BuildFlavor;
import app.lock.guide.AppPermissions;
import app.lock.guide.TextResIds;
import image.AppIconLoader;
import alert.ActionLogger;
import app.lock.core.AppListManager;
import app.fragment.BaseFragment;
import util.CollectionUtils;

public class AdvancedToolsFragment extends BaseFragment {

    /**
     * Entry whose lock was requested while permissions were missing; a row click sets it, and
     * resumeProtection reads it but does not clear it.
     */
    private AppInfo2 pendingApp;
    private RecyclerView recyclerView;
    private GuardItemAdapter adapter;

    /**
     * Builds the row for the uninstaller package resolved in loadGuardItems. It pairs a localized
     * title and icon with a description resource stored through setPosition, which
     * AppInfoViewHolder.bind later shows as text.
     */
    private static AppInfo2 createUninstallGuardItem(Context context, String uninstallPackage) {
        AppInfo2 appInfo = new AppInfo2(
                context.getResources().getString(R.string.prevent_uninstall),
                uninstallPackage,
                ResourcesCompat.getDrawable(
                        context.getResources(),
                        R.drawable.ic_prevent_uninstall,
                        context.getTheme()
                )
        );
        appInfo.setPosition(R.string.prevent_accidental_uninstalls);
        return appInfo;
    }

    /**
     * Adds at most one settings app from AppListManager's system apps, to lockedList if
     * AppLockManager reports it locked and otherwise to unlockList, then stops. Returns at once
     * when the system app list has no entries.
     */
    public static void addSettingsGuard(List<AppInfo2> lockedList, List<AppInfo2> unlockList) {
        if (CollectionUtils.size(AppListManager.getInstance().getSystemApps()) <= 0) {
            return;
        }

        // The first pass prefers a package containing com.android.settings. With system apps
        // [com.vendor.settingsprovider, com.android.settings], the second one is chosen even
        // though the first also contains settings.
        for (AppInfo2 systemApp : AppListManager.getInstance().getSystemApps()) {
            if (systemApp.getPackageName().toLowerCase().contains("com.android.settings")) {
                // Sets the description on the object returned by AppListManager rather than on a
                // copy made here.
                systemApp.setPosition(R.string.prevent_force_stop_or_uninstall);
                if (AppLockManager.getInstance().isLocked(systemApp.getPackageName())) {
                    lockedList.add(systemApp);
                } else {
                    unlockList.add(systemApp);
                }
                return;
            }
        }

        // This fallback pass runs only when no package matched above; it takes the first package
        // whose lowercased name contains settings anywhere.
        for (AppInfo2 systemApp : AppListManager.getInstance().getSystemApps()) {
            if (systemApp.getPackageName().toLowerCase().contains("settings")) {
                systemApp.setPosition(R.string.prevent_force_stop_or_uninstall);
                if (AppLockManager.getInstance().isLocked(systemApp.getPackageName())) {
                    lockedList.add(systemApp);
                } else {
                    unlockList.add(systemApp);
                }
                return;
            }
        }
    }

    /**
     * Appends entries to the two caller-supplied lists in a set order, which becomes the display
     * order within each group. Each entry goes to lockedList or unlockList according to
     * AppLockManager.isLocked for its package key at call time.
     */
    public static void loadGuardItems(Context context, List<AppInfo2> lockedList, List<AppInfo2> unlockList) {
        int flavor = BuildFlavor.getFlavor();
        // The store entry is added only for flavor values 0 and 1, and only when AppHelper can
        // build an item for that package.
        if (flavor == 0 || flavor == 1) {
            AppInfo2 storeItem = AppHelper.createAppItem(context, "com.android.vending");
            if (storeItem != null) {
                storeItem.setPosition(R.string.prevent_accidental_installs_uninstalls);
                if (AppLockManager.getInstance().isLocked("com.android.vending")) {
                    lockedList.add(storeItem);
                } else {
                    unlockList.add(storeItem);
                }
            }
        }

        // Resolves which activity handles a delete request for this app's own package. Any
        // exception leaves out the uninstaller entry while the remaining entries still load.
        try {
            Intent uninstallIntent = new Intent("android.intent.action.DELETE");
            uninstallIntent.setData(Uri.parse("package:" + context.getPackageName()));
            ComponentName component = uninstallIntent.resolveActivity(context.getPackageManager());
            if (component != null) {
                String uninstallPackage = component.getPackageName();
                // The resolved uninstaller package is recorded with AppLockManager on every load,
                // even when its entry ends up unlocked.
                AppLockManager.getInstance().setLockHint(uninstallPackage);
                AppInfo2 uninstallItem = createUninstallGuardItem(context, uninstallPackage);
                if (AppLockManager.getInstance().isLocked(uninstallPackage)) {
                    lockedList.add(uninstallItem);
                } else {
                    unlockList.add(uninstallItem);
                }
            }
        } catch (Exception ignored) {
        }

        // The following entries use fixed key strings instead of installed package names, and the
        // lock state of each is looked up by that same string.
        AppInfo2 recentItem = new AppInfo2(
                context.getResources().getString(R.string.recent),
                "com.prisario.alg.recent",
                ResourcesCompat.getDrawable(
                        context.getResources(),
                        R.drawable.ic_recent,
                        context.getTheme()
                )
        );
        recentItem.setPosition(TextResIds.getPreventUnwantedAccessRes());
        if (AppLockManager.getInstance().isLocked("com.prisario.alg.recent")) {
            lockedList.add(recentItem);
        } else {
            unlockList.add(recentItem);
        }

        // Called at this point so the settings entry lands between the recents entry and the app
        // info page entry in each list.
        addSettingsGuard(lockedList, unlockList);

        AppInfo2 appInfoPage = new AppInfo2(
                context.getResources().getString(R.string.app_info_page),
                "com.prisario.alg.AppInfoPage",
                ResourcesCompat.getDrawable(
                        context.getResources(),
                        R.drawable.ic_app_info_page,
                        context.getTheme()
                )
        );
        // Shares its description resource with the settings entry.
        appInfoPage.setPosition(R.string.prevent_force_stop_or_uninstall);
        if (AppLockManager.getInstance().isLocked("com.prisario.alg.AppInfoPage")) {
            lockedList.add(appInfoPage);
        } else {
            unlockList.add(appInfoPage);
        }

        AppInfo2 autoSyncItem = new AppInfo2(
                context.getResources().getString(R.string.auto_sync),
                "com.prisario.alg.sync",
                ResourcesCompat.getDrawable(
                        context.getResources(),
                        R.drawable.ic_auto_sync,
                        context.getTheme()
                )
        );
        autoSyncItem.setPosition(R.string.switch_on_off_describe);
        if (AppLockManager.getInstance().isLocked("com.prisario.alg.sync")) {
            lockedList.add(autoSyncItem);
        } else {
            unlockList.add(autoSyncItem);
        }

        AppInfo2 usbItem = new AppInfo2(
                context.getResources().getString(R.string.usb_connection),
                "com.prisario.alg.UsbConnection",
                ResourcesCompat.getDrawable(
                        context.getResources(),
                        R.drawable.ic_usb_connection,
                        context.getTheme()
                )
        );
        usbItem.setPosition(R.string.usb_connection_describe);
        if (AppLockManager.getInstance().isLocked("com.prisario.alg.UsbConnection")) {
            lockedList.add(usbItem);
        } else {
            unlockList.add(usbItem);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_advanced;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.app_info_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GuardItemAdapter(inflater);
        recyclerView.setAdapter(adapter);
        // The adapter must already be attached here, because loadItems skips setItems while
        // adapter is null and the list would stay empty.
        loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads lock state only for rows currently attached, so switches follow AppLockManager
        // without rebuilding the list. recyclerView is null if views were never created, which
        // refreshVisibleHolders tolerates.
        refreshVisibleHolders(recyclerView);
    }

    /**
     * Completes a lock that was deferred for permissions; nothing happens unless every permission
     * is granted and an entry is pending.
     */
    public void resumeProtection() {
        if (AppPermissions.getInstance().hasAllPermissions() && pendingApp != null) {
            // The fixed bluetooth key also needs the Bluetooth connect permission. When that is
            // missing it is requested instead, and the entry stays pending so a later call can
            // lock it.
            if ("com.prisario.alg.bluetooth".equals(pendingApp.getPackageName())
                    && !AppPermissions.getInstance().hasBluetoothConnectPermission()) {
                AppPermissions.getInstance().requestBluetoothConnectPermission(activity);
            } else {
                AppLockManager.getInstance().addLockedApp(pendingApp);
                // Redraws only the pending entry's row so its switch turns on.
                adapter.notifyItemChanged(adapter.indexOf(pendingApp));
            }
        }
    }

    /**
     * Walks the attached child views, not the whole data set; rows scrolled off screen get their
     * switch state on their next bind instead.
     */
    private void refreshVisibleHolders(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            if (child == null) {
                continue;
            }

            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof AppInfoViewHolder) {
                ((AppInfoViewHolder) holder).updateSwitch();
            }
        }
    }

    /**
     * Rebuilds the whole list from scratch. Example: if only the recents and USB entries are
     * locked, the list starts with those two in load order, followed by all unlocked entries in
     * load order.
     */
    public void loadItems() {
        List<AppInfo2> lockedList = new ArrayList<>();
        List<AppInfo2> unlockList = new ArrayList<>();
        loadGuardItems(activity, lockedList, unlockList);

        List<AppInfo2> mergedList = new ArrayList<>();
        mergedList.addAll(lockedList);
        mergedList.addAll(unlockList);

        if (adapter != null) {
            adapter.setItems(mergedList);
        }
    }

    /**
     * Holds its own list of entries, replaced wholesale by setItems; every row uses one layout.
     */
    public class GuardItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private final List<AppInfo2> items;

        public GuardItemAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            this.items = new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(items);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AppInfoViewHolder(inflater.inflate(R.layout.item_app_info_advanced, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof AppInfoViewHolder) {
                ((AppInfoViewHolder) holder).bind(items.get(position));
            }
        }

        /**
         * Returns 0 for null; otherwise it returns the equals-based position, which is -1 when the
         * entry is not in the list.
         */
        public int indexOf(AppInfo2 app) {
            return app == null ? 0 : items.indexOf(app);
        }

        /**
         * Copies the given entries into the adapter's own list rather than keeping the caller's
         * list, then rebinds every row. A list whose size is not positive leaves the adapter
         * empty.
         */
        public void setItems(List<AppInfo2> nextItems) {
            items.clear();
            if (CollectionUtils.size(nextItems) > 0) {
                items.addAll(nextItems);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * One row: icon, name, description text and a selectable image that serves as the lock switch;
     * the whole row is the click target.
     */
    public class AppInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final AppCompatImageView switchView;
        private final TextView nameView;
        private final TextView describeView;
        private final ImageView iconView;
        private AppInfo2 app;

        public AppInfoViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.app_info_iv);
            switchView = itemView.findViewById(R.id.app_info_sw);
            nameView = itemView.findViewById(R.id.app_info_name);
            describeView = itemView.findViewById(R.id.app_info_describe);
            itemView.setOnClickListener(this);
        }

        public void bind(AppInfo2 item) {
            // A null item is ignored, leaving the previously bound entry and its views as they
            // were.
            if (item == null) {
                return;
            }

            app = item;
            AppIconLoader.load(iconView, app);
            nameView.setText(app.getName());
            describeView.setText(app.getPosition());
            updateSwitch();
        }

        public void updateSwitch() {
            // The switch's selected state mirrors AppLockManager.isLocked for the bound entry, and
            // onClick reads it back as the current lock state.
            switchView.setSelected(AppLockManager.getInstance().isLocked(app.getPackageName()));
        }

        @Override
        public void onClick(View v) {
            // A selected switch means locked. Unlocking waits for the confirm button in the
            // dialog, and only then are the switch and the lock removed.
            if (switchView.isSelected()) {
                AppHelper.showUnlockConfirmDialog(activity, app, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActionLogger.dismissAll();
                        switchView.setSelected(false);
                        AppLockManager.getInstance().removeLockedApp(app);
                    }
                });
                return;
            }

            // With every permission granted, the entry is locked at once and the switch is turned
            // on.
            if (AppPermissions.getInstance().hasAllPermissions()) {
                switchView.setSelected(true);
                AppLockManager.getInstance().addLockedApp(app);
                return;
            }

            // Otherwise the entry is remembered for resumeProtection, and the permission dialog is
            // requested only when the host is MainActivity.
            pendingApp = app;
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showPermissionDialog();
            }
        }
    }
}
