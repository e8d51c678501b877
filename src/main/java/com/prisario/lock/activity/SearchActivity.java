/*
 * Filters the app list held by AppListManager as the user types, and can lock the app the results
 * adapter marks as pending. Each edit of the search box runs a query and replaces the
 * AppSearchAdapter contents; an empty query fills the list at start. When permissions are missing,
 * showPermissionDialog shows either a LockDialogFragment or a LockDialog, depending on
 * AppDialogs.isSecondVariant. After a return with request code 4001 or 100, a task posted for 1500
 * ms later locks the pending app if every permission is now granted.
 */
package com.prisario.lock.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.LockDialog;
import app.dialog.LockDialogFragment;
import app.lock.core.AppListManager;
import app.lock.core.AppLockManager;
import app.lock.guide.AppDialogs;
import app.lock.guide.AppPermissions;
import app.locker.model.AppInfo2;
import app.ui.AppSearchAdapter;

import com.prisario.lock.activity.base.BaseLockActivity;

import java.util.List;

import util.KeyboardUtils;

import task.ActivityTask;

import task.DelayedTaskHelper;

public class SearchActivity extends BaseLockActivity implements View.OnClickListener {
  private EditText searchEdit;
  private AppCompatImageView clearButton;
  private AppCompatImageView emptyIcon;
  private AppSearchAdapter resultAdapter;

  private LockDialog permissionDialog;

  /**
   * Does nothing when all permissions are already granted. Only the LockDialog path keeps a
   * reference in permissionDialog; the fragment is found again later through
   * LockDialogFragment.findDialog.
   */
  public void showPermissionDialog() {
    if (AppPermissions.getInstance().hasAllPermissions()) {
      return;
    }
    if (AppDialogs.isSecondVariant) {
      LockDialogFragment.showDialog(this);
    } else {
      permissionDialog = new LockDialog(this);
      permissionDialog.show();
    }
  }

  @Override
  protected int getLayoutId() {
    return tool.app.safe.applocker.R.layout.activity_search;
  }

  @Override
  protected void onInitView(View view, Bundle savedInstanceState) {
    super.onInitView(view, savedInstanceState);
    findViewById(tool.app.safe.applocker.R.id.return_ib).setOnClickListener(this);

    searchEdit = findViewById(tool.app.safe.applocker.R.id.search_et);
    searchEdit.addTextChangedListener(new SearchTextWatcher());
    clearButton = findViewById(tool.app.safe.applocker.R.id.clear);
    clearButton.setOnClickListener(this);

    RecyclerView searchResults = findViewById(tool.app.safe.applocker.R.id.search_info_rv);
    emptyIcon = findViewById(tool.app.safe.applocker.R.id.visible_iv);
    searchResults.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    LayoutInflater layoutInflater = LayoutInflater.from(this);
    resultAdapter = new AppSearchAdapter(this, layoutInflater);
    searchResults.setAdapter(resultAdapter);
    // Seeds the list with the result of an empty query before the user types anything.
    resultAdapter.setSearchResults(AppListManager.getInstance().searchApps(""), "");
    resultAdapter.notifyDataSetChanged();

    KeyboardUtils.showKeyboard(searchEdit, this);
  }

  /**
   * Posted only from onActivityResult, after it checks that permissionDialog is non-null. Resets
   * the dialog, then locks the adapter's pending app, refreshes its row and reloads the app list.
   * Nothing is locked if permissions are still missing or no app is pending.
   */
  private void refreshAfterPermission() {
    permissionDialog.reset();
    if (AppPermissions.getInstance().hasAllPermissions()) {
      AppInfo2 target = resultAdapter.getPendingApp();
      if (target != null) {
        AppLockManager.getInstance().addLockedApp(target);
        resultAdapter.notifyItemChanged(resultAdapter.getPendingPosition());
        AppListManager.getInstance().refresh();
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 4001 || requestCode == 100) {
      AppLockManager.getInstance().setScreenOffLock(false);
      // Both dialog styles are handled: the LockDialog through refreshAfterPermission and the
      // fragment through an ActivityTask. Both wait 1500 ms and share the task key
      // "MainPermissionDialogPermissions".
      if (permissionDialog != null) {
        DelayedTaskHelper.postDelayed("MainPermissionDialogPermissions", this::refreshAfterPermission, 1500L);
      }
      Fragment fragment = LockDialogFragment.findDialog(this);
      if (fragment instanceof LockDialogFragment) {
        DelayedTaskHelper.postDelayed(
            "MainPermissionDialogPermissions",
            new ActivityTask<BaseLockActivity, Fragment>(this, fragment) {
              @Override
              public void run(BaseLockActivity baseLockActivity, Fragment fragment) {
                ((LockDialogFragment) fragment).reset();
                if (AppPermissions.getInstance().hasAllPermissions()) {
                  AppInfo2 target = resultAdapter.getPendingApp();
                  if (target != null) {
                    AppLockManager.getInstance().addLockedApp(target);
                    resultAdapter.notifyItemChanged(resultAdapter.getPendingPosition());
                    AppListManager.getInstance().refresh();
                  }
                }
              }
            },
            1500L);
      }
    }
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == tool.app.safe.applocker.R.id.return_ib) {
      finish();
    } else if (viewId == tool.app.safe.applocker.R.id.clear) {
      searchEdit.setText("");
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Lets an open LockDialog resize itself for the new configuration.
    if (permissionDialog != null) {
      permissionDialog.resize();
    }
  }

  public class SearchTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      // The clear button appears only when there is text, and the empty icon appears when the
      // query matches nothing. The adapter gets both the results and the query text before a full
      // redraw.
      clearButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
      List<AppInfo2> checkedApps =
          AppListManager.getInstance().searchApps(s.toString());
      if (checkedApps.size() == 0) {
        emptyIcon.setVisibility(View.VISIBLE);
      } else {
        emptyIcon.setVisibility(View.GONE);
      }
      resultAdapter.setSearchResults(checkedApps, s.toString());
      resultAdapter.notifyDataSetChanged();
    }
  }
}
