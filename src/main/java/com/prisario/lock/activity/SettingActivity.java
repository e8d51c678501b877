/*
 * Hosts SettingsFragment, tagged with its simple class name so that getSettingsFragment can find
 * it again. The fragment's scroll position is saved as "ScrollTo" and passed in the new fragment's
 * arguments when the activity is recreated. Results from permission screens clear the screen-off
 * lock flag. For some request codes they also close the fragment's special-permission dialog and
 * refresh its visibility, either at once or after 1500 ms.
 */
package com.prisario.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.fragment.SettingsFragment;
import app.lock.core.AppLockManager;
import app.lock.guide.PermissionNotifier;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import java.util.List;

import task.DelayedTaskHelper;

public class SettingActivity extends BaseLockActivity {
  /**
   * Same steps as the 101 branch, run as the delayed task. Does nothing if the fragment is missing
   * or of another type.
   */
  private void refreshSettingsFragment() {
    Fragment fragment = getSettingsFragment();
    if (fragment instanceof SettingsFragment) {
      SettingsFragment settingsFragment = (SettingsFragment) fragment;
      settingsFragment.dismissSpecialPermissionDialog();
      settingsFragment.refreshSpecialPermissionVisibility();
    }
  }

  public Fragment getSettingsFragment() {
    return getSupportFragmentManager().findFragmentByTag(SettingsFragment.class.getSimpleName());
  }

  @Override
  protected int getLayoutId() {
    return tool.app.safe.applocker.R.layout.activity_setting;
  }

  @Override
  protected void onInitView(View view, Bundle savedInstanceState) {
    super.onInitView(view, savedInstanceState);
    ALCustomToolbarLayout toolbarLayout =
        findViewById(tool.app.safe.applocker.R.id.custom_toolbar_layout);
    toolbarLayout.setup(this, tool.app.safe.applocker.R.string.settings);
    Fragment fragment = new SettingsFragment();
    // The default of -1 means no saved position, so only a real saved value becomes a fragment
    // argument; a fresh start passes no arguments.
    if (savedInstanceState != null) {
      int scrollTo = savedInstanceState.getInt("ScrollTo", -1);
      if (scrollTo != -1) {
        Bundle arguments = new Bundle();
        arguments.putInt("ScrollTo", scrollTo);
        fragment.setArguments(arguments);
      }
    }
    // replace removes any fragment already in the container, so only the new one with the ScrollTo
    // argument remains.
    getSupportFragmentManager()
        .beginTransaction()
        .replace(
            tool.app.safe.applocker.R.id.fragment_container,
            fragment,
            SettingsFragment.class.getSimpleName())
        .commit();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 30607) {
      AppLockManager.getInstance().setScreenOffLock(false);
    } else if (requestCode == 101) {
      AppLockManager.getInstance().setScreenOffLock(false);
      Fragment fragment = getSettingsFragment();
      if (fragment instanceof SettingsFragment) {
        SettingsFragment settingsFragment = (SettingsFragment) fragment;
        settingsFragment.dismissSpecialPermissionDialog();
        settingsFragment.refreshSpecialPermissionVisibility();
      }
    } else if (requestCode == 102 || requestCode == 4000) {
      AppLockManager.getInstance().setScreenOffLock(false);
      DelayedTaskHelper.postDelayed("SpecialPermissionDialogPermissions", this::refreshSettingsFragment, 1500L);
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Stored only when the fragment is found; otherwise onInitView sees the -1 default.
    Fragment fragment = getSettingsFragment();
    if (fragment instanceof SettingsFragment) {
      SettingsFragment settingsFragment = (SettingsFragment) fragment;
      outState.putInt("ScrollTo", settingsFragment.getScrollPosition());
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> list) {
    super.onPermissionsGranted(requestCode, list);
    // Only request code 31012 triggers the enable notification; other grants are left to the base
    // class.
    if (requestCode == 31012) {
      PermissionNotifier.showEnableNotification(this);
    }
  }
}
