/*
 * Shows the intruder-photo setting and its photos in a two-column grid. The switch's shown state
 * is derived: it reads on only when the preference is true and the camera permission is granted.
 * Turning it on without the camera shows a permission dialog instead, and the preference is set
 * once the camera permission result comes back granted. The photo list comes from the database,
 * keeps only entries whose image file still exists, and is reloaded after deletion.
 */
package com.prisario.lock.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.activity.base.BaseLockActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.clean2.FileUtils;
import app.dialog.CameraPermissionDialog;
import app.dialog.CameraPermissionFragment;
import app.dialog.TimesSettingDialog;
import app.lock.guide.AppDialogs;
import app.lock.guide.AppLockPreferences;
import app.locker.db.AppLockerDatabase;
import app.locker.model.AnonymousAccessEntity;
import app.ui.FileAdapter;
import permission.PermissionChecker;
import permission.PermissionUtil;
import tool.app.safe.applocker.R;

/**
 * Intruder selfies: the switch that turns on the photo taken after wrong passwords
 * (pref "save_anonymous_status", needs the camera), the count of wrong tries it waits for, and the
 * photos taken so far: a tap opens one, long press selects photos to delete.
 */
public class AnonymousAccessActivity extends BaseLockActivity implements View.OnClickListener, FileAdapter.FileActionListener {
    /**
     * Read once in onInitView and only on a fresh start.
     */
    private static final String EXTRA_TURN_ON = "turn_on_anonymous";

    private AppCompatImageView switchView;
    private View deleteButton;
    private View emptyView;
    private FileAdapter adapter;
    /**
     * onItemClicked uses the adapter position as an index here, so this must stay the same list
     * that loadFiles hands to the adapter.
     */
    private List<AnonymousAccessEntity> files = new ArrayList<>();

    /** turnOn: switch the intruder selfie on as the screen opens. */
    public static void start(Context context, boolean turnOn) {
        Intent intent = new Intent(context, AnonymousAccessActivity.class);
        intent.putExtra(EXTRA_TURN_ON, turnOn);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_anonymous_access;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        findViewById(R.id.return_ib).setOnClickListener(this);
        switchView = findViewById(R.id.anonymous_switch);
        findViewById(R.id.anonymous_layout).setOnClickListener(this);
        findViewById(R.id.anonymous_times_layout).setOnClickListener(this);
        deleteButton = findViewById(R.id.delete);
        deleteButton.setOnClickListener(this);
        emptyView = findViewById(R.id.empty_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new FileAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // Opening this screen zeroes the count of new photos.
        AppLockPreferences.getInstance().setAnonymousAccessNewCount(0);
        // Skipped when the activity is recreated, so a later choice to switch off is not undone by
        // the original extra.
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_TURN_ON, false)) {
            setAnonymousEnabled(true);
        }
        updateSwitch();
        loadFiles();
    }

    /**
     * If the camera permission is revoked after the preference was set, the switch shows off.
     */
    private boolean isAnonymousEnabled() {
        return AppLockPreferences.getInstance().getBoolean("save_anonymous_status", false)
                && PermissionUtil.hasPermissions(this, Manifest.permission.CAMERA);
    }

    private void setAnonymousEnabled(boolean enabled) {
        // Without the camera the preference is left as it was; enabling finishes in
        // onRequestPermissionsResult when the camera request is granted.
        if (enabled && !PermissionUtil.hasPermissions(this, Manifest.permission.CAMERA)) {
            // The dialog explains the camera, then asks for it.
            if (AppDialogs.isSecondVariant) {
                CameraPermissionFragment.showDialog(this);
            } else {
                new CameraPermissionDialog(this).show();
            }
            return;
        }
        // Turning off needs no permission, so false is always written.
        AppLockPreferences.getInstance().putBoolean("save_anonymous_status", enabled);
        updateSwitch();
    }

    private void updateSwitch() {
        switchView.setSelected(isAnonymousEnabled());
    }

    private void loadFiles() {
        files = new ArrayList<>();
        for (AnonymousAccessEntity entity : AppLockerDatabase.getInstance().queryAnonymousAccess()) {
            // Skips entries with no path or whose file no longer exists.
            if (entity.getImagePath() != null && new File(entity.getImagePath()).exists()) {
                files.add(entity);
            }
        }
        adapter.setFiles(files);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permission itself rather than grantResults, then repeats the enable step,
        // which now passes the camera check.
        if (requestCode == PermissionChecker.REQUEST_CAMERA && PermissionUtil.hasPermissions(this, Manifest.permission.CAMERA)) {
            setAnonymousEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.return_ib) {
            onBackPressed();
        } else if (id == R.id.anonymous_layout) {
            // Toggles from the shown state, which already accounts for the permission.
            setAnonymousEnabled(!switchView.isSelected());
        } else if (id == R.id.anonymous_times_layout) {
            new TimesSettingDialog(this, getString(R.string.anonymous_times_remind)).show();
        } else if (id == R.id.delete) {
            // Works on its own list of the selection while files and rows are removed.
            List<AnonymousAccessEntity> selected = new ArrayList<>(adapter.getSelectedFiles());
            for (AnonymousAccessEntity entity : selected) {
                new File(entity.getImagePath()).delete();
            }
            AppLockerDatabase.getInstance().deleteAnonymousAccessList(selected);
            // Selection mode ends before the reload, so the refreshed grid shows in normal mode.
            adapter.setSelectionMode(false);
            loadFiles();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode; only outside it does the screen close.
        if (adapter != null && adapter.isSelectionMode()) {
            adapter.setSelectionMode(false);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onItemClicked(int position) {
        // Opens the photo in the device's image viewer.
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(FileUtils.getFileUri(this, files.get(position).getImagePath()), "image/*");
        // Lets the viewer app read the file's content URI for this one intent.
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(view);
    }

    @Override
    public void onSelectionChanged(List<AnonymousAccessEntity> selectedFiles) {
        // Delete is enabled only while at least one photo is selected.
        deleteButton.setEnabled(!selectedFiles.isEmpty());
    }

    @Override
    public void onSelectionModeChanged(boolean selectionMode) {
        // The delete button exists only in selection mode.
        deleteButton.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }
}
