/*
 * Gallery layer over BaseActivity that changes where moves go and keeps a top bar background and
 * the window's system UI flags matched to bar visibility. When no group exists, or the only one
 * has id 100, moves skip the group picker and go straight to showMoveDialog. Storage requests from
 * onViewReady are also skipped while the first group has id 100. The immersive flags are reapplied
 * after onCreateDone and each time the window gains focus.
 */
package com.prisario.gallery.base;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.entity.ImageEntity;

import data.GroupManager;

import dialog.DialogBuilders;

import java.util.List;

import permission.PermissionRequest;
import permission.PermissionUtil;

import res.ColorIds;
import res.ViewIds;

import storage.AllFilesAccess;

import util.CollectionUtils;

import app.lock.guide.AppVariant;

/**
 * Base activity for gallery screens with gallery permission handling,
 * system bar styling and group-based image moving.
 */
public abstract class BaseGalleryActivity extends BaseActivity {

    /**
     * Checks whether gallery permissions are granted; requests if needed.
     * Returns true if request was initiated, false if already granted.
     */
    public static boolean requestGalleryPermission(BaseActivity activity) {
        boolean requested;
        // On SDK 30 and above the request is for all-files access, with code 2002. Below that,
        // runtime permissions are requested with code 2000. A true result means a request was
        // started.
        if (Build.VERSION.SDK_INT >= 30) {
            boolean hasAccess = AllFilesAccess.hasAllFilesAccess();
            requested = !hasAccess;
            if (requested) {
                AllFilesAccess.requestAllFilesAccess(activity, 2002);
            }
        } else {
            boolean hasPerms = PermissionUtil.hasPermissions(activity, getStoragePermissions());
            requested = !hasPerms;
            if (requested) {
                PermissionRequest request = new PermissionRequest.Builder(activity, 2000, getStoragePermissions())
                        .setAlertBuilder(DialogBuilders.create(activity))
                        .build();
                PermissionUtil.requestPermissions(request);
            }
        }
        return requested;
    }

    @Override
    protected boolean shouldRequestPermission() {
        // When isAllImagesGroup is true, BaseActivity.requestStoragePermission returns without
        // asking.
        return !isAllImagesGroup() && super.shouldRequestPermission();
    }

    @Override
    public void moveImagesWithCallback(List<ImageEntity> images, DoneCallback block) {
        // Always passes false, so the group list alone decides between the picker and a direct
        // move.
        moveImagesToGroup(images, false, block);
    }

    /** Show status bar, adjusting top-bar background color. */
    @Override
    public void showSystemBars() {
        super.showSystemBars();
        // The bar background view is optional. When it is present it gets the visible-bars color.
        View topBar = findViewById(ViewIds.barBackground);
        if (topBar != null) {
            topBar.setBackgroundColor(getResources().getColor(ColorIds.colorBarsVisible));
        }
    }

    /** Reapplies the system bar flags when the window regains focus. */
    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        // Focus loss is ignored, and only gaining focus reapplies the flags.
        if (focused) {
            updateImmersiveSystemBars();
        }
    }

    @Override
    public void updateSystemBarsHidden() {
        super.updateSystemBarsHidden();
        View topBar = findViewById(ViewIds.barBackground);
        if (topBar != null) {
            topBar.setBackgroundColor(getResources().getColor(ColorIds.colorBarsHidden));
        }
    }

    /** Whether the gallery was opened to pick a file for another app; the vault never is. */
    public static boolean isPickMode() {
        return false;
    }

    public static boolean isAllImagesGroup() {
        // True when the first group in the list has id 100, even if more groups follow.
        return CollectionUtils.size(GroupManager.groups) >= 1
                && GroupManager.groups.get(0).getId() == 100;
    }

    public void moveImagesToGroup(List<ImageEntity> images, boolean hasExistingGroups, DoneCallback block) {
        // With groups [id 100], the move goes straight to showMoveDialog with no name. With [id
        // 100, id 5], the picker is shown. A null or empty list also moves directly.
        if (hasExistingGroups || GroupManager.groups == null || GroupManager.groups.isEmpty()
                || isOnlyAllImagesGroup()) {
            showMoveDialog(null, images, false, block);
        } else {
            showGroupPicker(images, block);
        }
    }

    public boolean isOnlyAllImagesGroup() {
        // Unlike isAllImagesGroup, this needs exactly one group.
        return CollectionUtils.size(GroupManager.groups) == 1
                && GroupManager.groups.get(0).getId() == 100;
    }

    @Override
    protected void onCreateDone(Bundle savedInstanceState) {
        super.onCreateDone(savedInstanceState);
        updateImmersiveSystemBars();
    }

    protected void updateImmersiveSystemBars() {
        int variant = AppVariant.getAppVariant(this);
        // Other variants leave the flags unchanged.
        if (variant == 0 || variant == 1) {
            View decorView = getWindow().getDecorView();
            if (isRtlLayout()) {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        | 2 | 4096);
            } else {
                // -3 and -4097 are the complements of 2 and 4096, so this clears exactly the bits
                // the other branch sets.
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                        & -3 & -4097);
            }
        }
    }
}
