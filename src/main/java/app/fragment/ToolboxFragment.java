/*
 * Vault tab: a header with back, trash and function-menu buttons, a hint to turn on uninstall
 * protection, and a vault list that AppListPresenter draws into vaults_ll. The constructor copies
 * the gallery layout and sort settings into GalleryConfig. initViews wires the buttons, creates
 * and binds the presenter, and registers for device-admin refreshes. Popup menu actions come back
 * through onItemAction, and the getters and refresh methods delegate to that presenter.
 */
package app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.prisario.gallery.activity.TrashActivityEx;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.UninstallProtectionActivity;

import java.util.List;

import tool.app.safe.applocker.R;

import app.lock.core.DeviceAdminManager;
import app.lock.guide.AppLockPreferences;
import app.lock.guide.BuildFlavor;
import gallery.page.AppListPresenter;
import menu.AppItem;
import menu.AppItemActions;
import menu.ItemPopupMenu;
import helper.GalleryConfig;
import helper.SettingsManager;

/** 保险箱 Tab：防卸载保护提示、回收站入口、功能菜单与保险箱列表。 */
public class ToolboxFragment extends BaseFragment implements
        View.OnClickListener,
        AppItemActions.ItemActionListener,
        DeviceAdminManager.RefreshListener {
    /**
     * setEditMode compares against this, so the views change only on a real toggle.
     */
    public boolean editMode;
    private ViewFlipper titleSwitcher;
    private ViewGroup operationContainer;
    private LinearLayoutCompat vaultsLayout;
    private View uninstallDescribeLayout;
    /** 保险箱列表 presenter，绑定到 vaults_ll。 */
    private AppListPresenter appListPresenter;

    /**
     * Runs before any view exists. layoutType is copied before the reset check, so a pending reset
     * changes only the stored value. Example: stored 2 with reset on leaves GalleryConfig at 2,
     * stores 3, and clears the flag, so the reset happens once.
     */
    public ToolboxFragment() {
        GalleryConfig.layoutType = SettingsManager.getInstance().getLayoutType();
        if (AppLockPreferences.getInstance().isResetImageColumnEnabled()) {
            SettingsManager.getInstance().setLayoutType(3);
            AppLockPreferences.getInstance().setResetImageColumnEnabled(false);
        }
        GalleryConfig.sortType = SettingsManager.getInstance().getSortType();
    }

    /**
     * Shows the uninstall hint only while device admin is inactive. It is called by
     * DeviceAdminManager and by onResume, so it needs the hint layout found in initViews.
     */
    @Override
    public void onRefresh() {
        uninstallDescribeLayout.setVisibility(DeviceAdminManager.getInstance().isAdminActive()?View.GONE:View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_values;
    }

    @Override
    protected void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        rootView.findViewById(R.id.back).setOnClickListener(this);
        View functionButton = rootView.findViewById(R.id.image_main_iv_function_pup);
        // Flavors 0 and 1 show the function button with a click handler and flavor 2 hides it; any
        // other value keeps the layout's visibility and gets no handler.
        switch (BuildFlavor.getFlavor()) {
            case 0:
            case 1:
                functionButton.setVisibility(View.VISIBLE);
                functionButton.setOnClickListener(this);
                break;
            case 2:
                functionButton.setVisibility(View.GONE);
                break;
        }
        AppCompatImageView trashButton = rootView.findViewById(R.id.trash);
        trashButton.setVisibility(View.VISIBLE);
        trashButton.setOnClickListener(this);
        uninstallDescribeLayout = rootView.findViewById(R.id.uninstall_describe_layout);
        TextView uninstallDescribe = rootView.findViewById(R.id.uninstall_describe);
        uninstallDescribe.setOnClickListener(this);
        String appName = getResources().getString(R.string.app_locker_name);
        uninstallDescribe.setText(String.format(getResources().getString(R.string.uninstall_describe), appName));
        vaultsLayout = rootView.findViewById(R.id.vaults_ll);
        // Created after vaultsLayout is found, because the presenter binds into it.
        createAppListPresenter();
        titleSwitcher = rootView.findViewById(R.id.title_switcher);
        operationContainer = titleSwitcher.findViewById(R.id.main_operation);
        DeviceAdminManager.getInstance().addListener(this);
    }

    /** 切换编辑(多选)态：进入时把 Presenter 的编辑视图放入操作容器，并切换标题栏显示。 */
    public void setEditMode(boolean editMode) {
        // Entering edit mode replaces whatever the container held with the presenter's edit view
        // and shows flipper child 1. Leaving shows child 0 and leaves the edit view in place.
        if (this.editMode != editMode) {
            this.editMode = editMode;
            if (editMode) {
                View operationView = appListPresenter.getEditView();
                operationContainer.removeAllViews();
                operationContainer.addView(operationView);

                titleSwitcher.setDisplayedChild(1);
            }else{
                titleSwitcher.setDisplayedChild(0);
            }
        }
    }

    /**
     * The function menu needs gallery permission first, and no popup appears when the request
     * returns true. The popup reports choices back through onItemAction.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            activity.onBackPressed();
            return;
        }
        if (view.getId() == R.id.image_main_iv_function_pup) {
            if (BaseGalleryActivity.requestGalleryPermission(activity)) {
                return;
            }
            new ItemPopupMenu(activity, this).show(view);
            return;
        }
        if (view.getId() == R.id.uninstall_describe) {
            UninstallProtectionActivity.start(activity);
            return;
        }
        if (view.getId() == R.id.trash) {
            TrashActivityEx.start(activity);
        }
    }

    /**
     * Unregisters so DeviceAdminManager stops calling onRefresh once this view is gone.
     */
    @Override
    public void onDestroyView() {
        DeviceAdminManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Forwards popup actions to the presenter that owns the vault list.
     */
    @Override
    public void onItemAction(AppItem item, View view) {
        appListPresenter.onItemAction(item, view);
    }

    /**
     * This and the following getters return the presenter's lists as given.
     */
    public List<AppItem> getColumnMenuItems() {
        return appListPresenter.getColumnMenuItems();
    }

    public List<AppItem> getHiddenApps() {
        return appListPresenter.getHiddenApps();
    }

    public List<AppItem> getFunctionMenuItems() {
        return appListPresenter.getFunctionMenuItems();
    }

    public List<AppItem> getPrivateApps() {
        return appListPresenter.getPrivateApps();
    }

    public List<AppItem> getCleanApps() {
        return appListPresenter.getCleanApps();
    }

    public List<AppItem> getSelectionMenuItems() {
        return appListPresenter.getSelectionMenuItems();
    }

    public void refreshVault() {
        appListPresenter.refresh();
    }

    /**
     * The host must be a BaseGalleryActivity. Calling this again replaces the presenter that every
     * delegate uses.
     */
    public void createAppListPresenter() {
        appListPresenter = new AppListPresenter((BaseGalleryActivity) activity);
        appListPresenter.bind(vaultsLayout);
    }

    /**
     * Has the presenter update; the editMode field is not changed here.
     */
    public void exitVaultSelectMode() {
        appListPresenter.update();
    }
}
