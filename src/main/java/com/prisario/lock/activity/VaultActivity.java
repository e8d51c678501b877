/*
 * Hosts a ToolboxFragment and routes activity results, permission callbacks, back presses and
 * item-list queries to it. onInitView adds the fragment under a class-name tag. Every later access
 * goes through findVaultFragment, which looks the fragment up by that same tag and may return
 * null. Storage-related results reload LockAppManager and then refresh the fragment, with separate
 * request codes checked on either side of API level R. Each list getter falls back to a new empty
 * list when the fragment is missing.
 */
package com.prisario.lock.activity;

import permission.PermissionUtil;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.fragment.ToolboxFragment;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.lock.activity.base.BaseLockActivity;

import storage.StorageHelper;

import java.util.ArrayList;
import java.util.List;

import menu.AppItem;

import app.lock.core.AppLockManager;
import app.lock.guide.AppVariant;
import mediastore.LockAppManager;

import tool.app.safe.applocker.R;

public class VaultActivity extends BaseLockActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_vault;
    }

    @Override
    protected void onInitView(View view, Bundle bundle) {
        super.onInitView(view, bundle);
        ToolboxFragment fragment = new ToolboxFragment();
        // commitNow attaches the fragment synchronously, so findVaultFragment can return it as
        // soon as onInitView finishes.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment, ToolboxFragment.class.getSimpleName())
                .commitNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2002) {
            // For request 2002 the screen-off lock flag is cleared on every SDK level, but the
            // vault reloads only on R and up and only once all-files access is held.
            AppLockManager.getInstance().setScreenOffLock(false);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                if (StorageHelper.hasAllFilesAccess()) {
                    reloadVault();
                }
            }
        } else if (requestCode == 2000) {
            // Request 2000 is acted on only below R, and only when every permission from
            // BaseActivity.getStoragePermissions is now held.
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
                if (PermissionUtil.hasPermissions(this, BaseActivity.getStoragePermissions())) {
                    reloadVault();
                }
            }
        } else if (requestCode == 6 || requestCode == 7 || requestCode == 8) {
            // Requests 6, 7 and 8 only leave selection mode, if it is active.
            exitSelection();
        }
    }

    private void exitSelection() {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof ToolboxFragment) {
            ToolboxFragment toolboxFragment = (ToolboxFragment) fragment;
            // exitVaultSelectMode runs only while editMode is set, so calling this outside select
            // mode does nothing.
            if (toolboxFragment.editMode) {
                toolboxFragment.exitVaultSelectMode();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial for request 2000 below R still re-checks the storage permissions and reloads if
        // they turn out to be held after all.
        if (requestCode == 2000) {
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.R) {
                if (PermissionUtil.hasPermissions(this, BaseActivity.getStoragePermissions())) {
                    reloadVault();
                }
            }
        }
    }

    private void reloadVault() {
        // LockAppManager reloads first and the fragment refreshes after; without the fragment only
        // the manager reload happens.
        LockAppManager.getInstance().reload();
        Fragment fragment = findVaultFragment();
        if (fragment instanceof ToolboxFragment) {
            ((ToolboxFragment) fragment).refreshVault();
        }
    }

    /** The vault page's select mode: the tab shows its select-mode title bar. */
    public void setVaultsEnabled(boolean enabled) {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof ToolboxFragment) {
            ((ToolboxFragment) fragment).setEditMode(enabled);
        }
    }

    /** Files can be added to the vault once the app locks at least one app. */
    public int countLockedApps() {
        return AppLockManager.getInstance().getLockedAppCount();
    }

    public Fragment findVaultFragment() {
        // Depends on the tag given in onInitView; if the two tags differed, this would return null
        // and every getter below would return an empty list.
        return getSupportFragmentManager().findFragmentByTag(ToolboxFragment.class.getSimpleName());
    }

    /**
     * Like the other five list getters here, delegates to the fragment and returns a fresh empty
     * list instead when the fragment is absent.
     */
    @Override
    public List<AppItem> getAlbumItems() {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof ToolboxFragment) {
            return ((ToolboxFragment) fragment).getColumnMenuItems();
        }
        return new ArrayList<>();
    }

    @Override
    public List<AppItem> getFolderItems() {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof ToolboxFragment) {
            return ((ToolboxFragment) fragment).getHiddenApps();
        }
        return new ArrayList<>();
    }

    @Override
    public List<AppItem> getTimelineItems() {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof ToolboxFragment) {
            return ((ToolboxFragment) fragment).getFunctionMenuItems();
        }
        return new ArrayList<>();
    }

    @Override
    public List<AppItem> getPrivateItems() {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof ToolboxFragment) {
            return ((ToolboxFragment) fragment).getPrivateApps();
        }
        return new ArrayList<>();
    }

    @Override
    public List<AppItem> getSearchItems() {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof ToolboxFragment) {
            return ((ToolboxFragment) fragment).getCleanApps();
        }
        return new ArrayList<>();
    }

    @Override
    public List<AppItem> getSelectedItems() {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof ToolboxFragment) {
            return ((ToolboxFragment) fragment).getSelectionMenuItems();
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isRtlLayout() {
        // True for every app variant except 2, which alone gets false.
        return AppVariant.getAppVariant(this) != 2;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = findVaultFragment();
        if (fragment instanceof ToolboxFragment) {
            ToolboxFragment toolboxFragment = (ToolboxFragment) fragment;
            // In edit mode, back only calls exitVaultSelectMode and keeps the activity open.
            if (toolboxFragment.editMode) {
                toolboxFragment.exitVaultSelectMode();
                return;
            }
        }
        // Outside edit mode, or with no fragment found, default back handling runs.
        super.onBackPressed();
    }
}
