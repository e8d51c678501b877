/*
 * Shared base for the app's screens: it wraps the context for locale handling, requests camera and
 * storage permissions through PermissionUtil with request codes 1999 and 2000, and sends denials
 * to a settings dialog. A move into the private store runs from moveImagesWithCallback or
 * showGroupPicker into showMoveDialog, then ImageOperations.moveToPrivate, whose result reaches
 * onPasswordVerified. That method reads the doneCallback field when the move finishes, so it runs
 * whichever callback was stored last. A move set through setPendingImages is replayed at most
 * once, in the next onResume, and then cleared. Event registrations are made in onPreCreate and
 * onViewReady and undone in onDestroy under the same should* checks, and theme colors are applied
 * to the status and navigation bars.
 */
package com.prisario.gallery.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import alert.AlertBuilder;

import com.prisario.base.activity.BActivity;
import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.permission.PermissionSettingsDialog;

import data.GroupManager;

import app.db.HiddenImageDao;

import dialog.DialogBuilders;
import dialog.GroupPickDialog;
import dialog.InputDialog;

import event.ConfigurationEvent;
import bus.EventDispatcher;

import menu.AppItem;

import java.util.ArrayList;
import java.util.List;

import locale.LocaleUtils;

import manager.ImageOperations;

import media.EntityType;
import media.MediaCapture;

import permission.PermissionRequest;
import permission.PermissionUtil;

import privacy.PrivacyLauncher;

import app.res.StringIds;
import res.ViewIds;

import theme.ToolbarColorTheme;

import storage.AllFilesAccess;

import theme.ColorTheme;
import theme.DialogFactory;
import theme.ModuleRegistry;

import util.ActivityStyleHelper;
import util.AppContext;
import util.KeyboardUtils;
import util.StatusBarUtils;
import util.ToastUtils;

import app.lock.guide.AppVariant;

import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * Base Activity for the gallery app with support for permissions, dialogs,
 * group operations, locale handling, navigation bar styling, and event bus.
 *
 * Implements Callback for permission requests.
 */
public abstract class BaseActivity extends BActivity implements PermissionUtil.Callback, DialogFactory {

    /** Required permissions for camera access */
    public static final String[] CAMERA_PERMISSIONS = new String[]{"android.permission.CAMERA"};

    /** Base storage permissions (no media location) */
    private static final String[] STORAGE_PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    };

    /** Storage permissions including media location (Android 11+) */
    private static final String[] STORAGE_LOCATION_PERMISSIONS = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.ACCESS_MEDIA_LOCATION"
    };

    /** Granular media permissions (Android 13+) */
    private static final String[] MEDIA_PERMISSIONS = new String[]{
            "android.permission.READ_MEDIA_IMAGES",
            "android.permission.READ_MEDIA_VIDEO",
            "android.permission.ACCESS_MEDIA_LOCATION"
    };

    /** Notified when an operation has finished. **/
    public interface DoneCallback {
        void onDone();
    }

    /**
     * Set in onPreCreate from the application's target SDK and shared by every instance. It stays
     * 0 until some activity has passed onPreCreate, so getStoragePermissions cannot return
     * MEDIA_PERMISSIONS before then.
     */
    private static int targetSdk;

    /**
     * Returns the appropriate storage permissions based on the target SDK and OS version.
     */
    public static String[] getStoragePermissions() {
        int sdk = Build.VERSION.SDK_INT;
        // Both the device and the target must be 33 or above. For example, device 34 with target
        // 33 gives MEDIA_PERMISSIONS, device 34 with target 31 gives STORAGE_LOCATION_PERMISSIONS,
        // and device 29 gives STORAGE_PERMISSIONS.
        if (sdk >= 33 && targetSdk >= 33) {
            return MEDIA_PERMISSIONS;
        }
        return sdk >= 30 ? STORAGE_LOCATION_PERMISSIONS : STORAGE_PERMISSIONS;
    }

    /**
     * This getter and the five after it return null in this class, so callers get null unless a
     * subclass overrides them.
     */
    public List<AppItem> getSelectedItems() {
        return null;
    }

    public List<AppItem> getAlbumItems() {
        return null;
    }

    public List<AppItem> getFolderItems() {
        return null;
    }

    public List<AppItem> getTimelineItems() {
        return null;
    }

    public List<AppItem> getPrivateItems() {
        return null;
    }

    public List<AppItem> getSearchItems() {
        return null;
    }

    /**
     * Holds the picker most recently shown by showGroupPicker. onConfigurationChanged dismisses
     * it.
     */
    protected GroupPickDialog groupDialog;
    /**
     * Holds the name-input dialog most recently built by showGroupPicker or showNewPrivacyDialog.
     * Each new one replaces the reference.
     */
    InputDialog privacyDialog;

    /* Images waiting to be moved when the activity resumes */
    private List<ImageEntity> pendingImages;
    /**
     * Written by moveImagesWithCallback and showMoveDialog and read only when a move completes. A
     * second move started before the first finishes replaces the callback the first will run.
     */
    private DoneCallback doneCallback;
    /**
     * Passed to ImageOperations.resumePendingMove by onResume. It is set to null when onResume has
     * no move to resume.
     */
    private ImageOperations.MoveCallback pendingCallback;

    /**
     * Both dialog lists are created on the first add call and stay null until then. dismissDialogs
     * handles the null case.
     */
    private List<ProgressDialog> progressDialogs;
    private List<Dialog> dialogs;
    public Context baseContext;
    private boolean systemBarsEnabled = true;

    @Override
    protected void attachBaseContext(Context base) {
        // Keeps the unwrapped context before LocaleUtils.wrap replaces it for the superclass.
        baseContext = base;
        super.attachBaseContext(LocaleUtils.wrap(base));
    }

    public boolean isRtlLayout() {
        // Returns false only for variants 1 and 2. Any other value, including 0, gives true.
        int variant = AppVariant.getAppVariant(this);
        return variant != 1 && variant != 2;
    }

    public boolean isSystemBarsEnabled() {
        return systemBarsEnabled;
    }

    protected boolean isTopActivity() {
        return AppContext.getInstance().getTopActivity() == this;
    }

    public int gridColumns;

    /** Whether this activity registers for theme changes; override to opt in/out. */
    protected boolean shouldRegisterEvents() {
        return true;
    }

    /** Whether this activity should request permissions; override to opt in/out. */
    protected boolean shouldRequestPermission() {
        return true;
    }

    /** Whether this activity registers with the event bus; override to opt in/out. */
    protected boolean shouldRegisterPrivacy() {
        return false;
    }

    /** Called when an app theme color event is received; applies navigation bar color. */
    public void onAppEvent(ColorTheme colorTheme) {
        // The colorTheme argument is not used. applyNavigationBarColor reads the current theme
        // from ModuleRegistry again.
        applyNavigationBarColor();
    }

    public void requestCameraPermission() {
        // If the permission is already held, the camera opens at once. Otherwise request code 1999
        // marks the request so that onPermissionsDenied and showPermissionDialog can tell it apart
        // from storage requests.
        if (!PermissionUtil.hasPermissions(this, CAMERA_PERMISSIONS)) {
            AlertBuilder.AlertDialogBuilder builder = DialogBuilders.create(this);
            builder.message = getString(StringIds.cameraPermissionMessage);
            PermissionRequest request = new PermissionRequest.Builder(this, 1999, CAMERA_PERMISSIONS)
                    .setAlertBuilder(builder)
                    .build();
            PermissionUtil.requestPermissions(request);
        } else {
            ImageOperations.openCamera(this);
        }
    }

    /** Opens the camera once its permission is granted; otherwise shows the permission settings dialog. */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> denied) {
        // Permissions are checked again rather than trusting the denied list. For code 1999 the
        // camera still opens if everything is now granted, and only request codes 1999 and 2000
        // can lead to the settings dialog.
        boolean shouldShow = false;
        if (requestCode == 1999) {
            shouldShow = !PermissionUtil.hasPermissions(this, CAMERA_PERMISSIONS);
            if (!shouldShow) {
                ImageOperations.openCamera(this);
            }
        } else if (requestCode == 2000) {
            shouldShow = !PermissionUtil.hasPermissions(this, getStoragePermissions());
        }
        if (shouldShow) {
            showPermissionDialog(requestCode, denied);
        }
    }

    /** Show a dialog for group selection and optional naming, then move images. */
    public void showGroupPicker(List<ImageEntity> images, DoneCallback callback) {
        // The picker gets the shared GroupManager.groups list as it is. Its two callbacks either
        // ask for a new group name or use an existing group.
        groupDialog = new GroupPickDialog(this, GroupManager.groups, new GroupPickDialog.Callback() {

            @Override
            public void onCreateNewGroup() {
                privacyDialog = new InputDialog(BaseActivity.this, 2, new InputDialog.InputListener() {

                    @Override
                    public void setupInput(EditText edit) {
                        // A default name is filled in and selected on focus, so typing replaces it
                        // whole.
                        edit.setText(GroupManager.getDefaultName(BaseActivity.this, GroupManager.groups));
                        edit.setSelectAllOnFocus(true);
                        edit.setHint(StringIds.privacyNameHint);
                        KeyboardUtils.showKeyboard(edit, BaseActivity.this);
                    }

                    @Override
                    public void onConfirm(Dialog dlg, String input) {
                        // Only the trimmed name is checked and used, so "  Trip " becomes "Trip".
                        // An empty or already existing name shows a toast and returns without
                        // dismissing, so the user can edit it.
                        String trimmed = input.trim();
                        if (TextUtils.isEmpty(trimmed)) {
                            ToastUtils.show(BaseActivity.this, StringIds.privacyNameHint);
                            return;
                        }
                        if (GroupManager.containsName(trimmed, GroupManager.groups)) {
                            ToastUtils.show(BaseActivity.this, StringIds.privacyNameExists);
                            return;
                        }
                        // newGroup is true here, so a successful move also calls createAlbum with
                        // this name.
                        dlg.dismiss();
                        showMoveDialog(trimmed, images, true, callback);
                    }
                });
                // Any exception from show is swallowed, and the user then gets no dialog and no
                // message.
                try {
                    privacyDialog.show();
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onGroupSelected(GroupEntity group) {
                // A null group or a group with id 100 gives a null name, the same destination
                // moveImagesWithCallback uses when there are no groups.
                String groupName = group != null && group.getId() != 100
                        ? group.getBucketName() : null;
                showMoveDialog(groupName, images, false, callback);
            }
        });
        groupDialog.show();
    }

    /** Show add-privacy dialog directly. */
    public void showNewPrivacyDialog() {
        // Checks the name the same way as the new-group path in showGroupPicker, but a valid name
        // opens AddPrivacyActivity instead of moving images.
        InputDialog dialog = privacyDialog = new InputDialog(this, 2, new InputDialog.InputListener() {

            @Override
            public void setupInput(EditText edit) {
                edit.setText(GroupManager.getDefaultName(BaseActivity.this, GroupManager.groups));
                edit.setSelectAllOnFocus(true);
                edit.setHint(StringIds.privacyNameHint);
                KeyboardUtils.showKeyboard(edit, BaseActivity.this);
            }

            @Override
            public void onConfirm(Dialog dlg, String input) {
                String trimmed = input.trim();
                if (TextUtils.isEmpty(trimmed)) {
                    ToastUtils.show(BaseActivity.this, StringIds.privacyNameHint);
                    return;
                }
                if (GroupManager.containsName(trimmed, GroupManager.groups)) {
                    ToastUtils.show(BaseActivity.this, StringIds.privacyNameExists);
                } else {
                    dlg.dismiss();
                    AddPrivacyActivity.start(BaseActivity.this, trimmed);
                }
            }
        });
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    public void moveImages(List<ImageEntity> images) {
        moveImagesWithCallback(images, null);
    }

    public void moveImagesWithCallback(List<ImageEntity> images, DoneCallback block) {
        // If at least one group exists, the user picks one. If the list is null or empty, the move
        // starts at once with a null group name.
        this.doneCallback = block;
        List<GroupEntity> groups = GroupManager.groups;
        if (groups != null && !groups.isEmpty()) {
            showGroupPicker(images, block);
        } else {
            showMoveDialog(null, images, false, block);
        }
    }

    public void moveGroupsAndImages(List<GroupEntity> groups, List<ImageEntity> images, DoneCallback block) {
        // On success the groups list, not images, goes to HiddenImageDao.addImages, and then the
        // callback runs. On failure nothing is added and the callback is not called.
        ImageOperations.moveToPrivate(this, images, null, ok -> addImagesAndNotify(groups, block, ok));
    }

    private static void addImagesAndNotify(List list, DoneCallback cb, boolean ok) {
        if (ok) {
            HiddenImageDao.getInstance().addImages(list);
            if (cb != null) cb.onDone();
        }
    }

    public void moveImagesWithNames(List<GroupEntity> groups, List<ImageEntity> images, DoneCallback block) {
        // Entries of type FOLDER get the default folder name string. All other entries keep their
        // current display name.
        for (ImageEntity img : images) {
            img.setDisplayName(
                    img.getType() == EntityType.FOLDER
                            ? getString(StringIds.defaultFolderName)
                            : img.getDisplayName());
        }
        ImageOperations.moveToPrivate(this, images, null, ok -> addImagesAndNotifyRetry(groups, block, ok));
    }

    /**
     * Same steps as addImagesAndNotify: add on success, then call cb if it is not null.
     */
    private static void addImagesAndNotifyRetry(List list, DoneCallback cb, boolean ok) {
        if (ok) {
            HiddenImageDao.getInstance().addImages(list);
            if (cb != null) cb.onDone();
        }
    }

    /**
     * Both values wait until the next onResume, which resumes the move or drops it.
     */
    public void setPendingImages(List<ImageEntity> images, ImageOperations.MoveCallback callback) {
        this.pendingImages = images;
        this.pendingCallback = callback;
    }

    public void onImageSelected(ImageEntity image) {
    }

    /** Moves images into the given group and notifies the callback when done. */
    public void showMoveDialog(String groupName, List<ImageEntity> images, boolean newGroup, DoneCallback callback) {
        // groupName is passed through as the destination, with null meaning no group. The boolean
        // result is routed to onPasswordVerified together with newGroup.
        this.doneCallback = callback;
        ImageOperations.moveToPrivate(this, images, groupName, ok -> onPasswordVerified(newGroup, groupName, ok));
    }

    /**
     * Only on success. A newly created group's name is passed to createAlbum, and the callback
     * runs afterwards.
     */
    private void onPasswordVerified(boolean newGroup, String name, boolean ok) {
        // A failed move neither creates an album nor calls the stored callback.
        if (ok) {
            if (newGroup) {
                HiddenImageDao.getInstance().createAlbum(name);
            }
            if (doneCallback != null) {
                doneCallback.onDone();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 3 finish a capture whatever the result code. Code 4 finishes one only when
        // the result is -1, code 1 cancels, and other codes are ignored here.
        if (requestCode == 3 || requestCode == 2) {
            MediaCapture.getInstance().onCaptureFinished();
        } else if (requestCode == 4 && resultCode == -1) {
            MediaCapture.getInstance().onCaptureFinished();
        } else if (requestCode == 1) {
            MediaCapture.getInstance().onCaptureCancelled();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // The event is posted and the locale updated before the superclass runs. The picker is
        // dismissed afterwards, with exceptions ignored.
        EventDispatcher.getDefault().post(ConfigurationEvent.fromConfiguration(config));
        LocaleUtils.onConfigurationChanged(this, config);
        super.onConfigurationChanged(config);
        if (groupDialog != null) {
            try {
                groupDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Each unregister uses the same check as its register call in onPreCreate or onViewReady.
        // An override of shouldRegisterPrivacy or shouldRegisterEvents must therefore return the
        // same value for the whole lifetime, or the two calls get out of step.
        LocaleUtils.onDestroy(this);
        if (shouldRegisterPrivacy()) {
            EventDispatcher.getDefault().unregister(this);
        }
        if (shouldRegisterEvents()) {
            ModuleRegistry.getInstance().unregister(this);
        }
        // Tracked dialogs are dismissed before the superclass tears the activity down.
        dismissDialogs();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this as the PermissionUtil.Callback, which connects the result to
        // onPermissionsDenied.
        PermissionUtil.handleResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        // pendingImages is always cleared. The move resumes only when the list is not empty and
        // ImageOperations.isPrivacyReady() is true, and it receives a copy of the list, so
        // clearing the field does not affect it. Otherwise the stored callback is dropped as well.
        LocaleUtils.onResume(this);
        super.onResume();
        // Resume a pending image move once it can proceed
        if (pendingImages != null && !pendingImages.isEmpty() && ImageOperations.isPrivacyReady()) {
            ImageOperations.resumePendingMove(this, new ArrayList<>(pendingImages), pendingCallback);
        } else {
            pendingCallback = null;
        }
        pendingImages = null;
    }

    /** Called when application content is shown — applies status bar padding and registrations. */
    @Override
    protected void onViewReady() {
        super.onViewReady();
        // rootView comes from BActivity, and the status bar spacer is optional in the layout.
        if (rootView != null) {
            View statusBarSpacer = rootView.findViewById(ViewIds.statusBarSpace);
            if (statusBarSpacer != null) {
                StatusBarUtils.applyStatusBarPadding(statusBarSpacer);
            }
        }
        if (!AppContext.getInstance().isReady()) {
            AppContext.getInstance().setReady(true);
        }
        // Runs every time the view becomes ready. requestStoragePermission returns early when
        // access is already in place.
        requestStoragePermission();
        if (shouldRegisterEvents()) {
            ModuleRegistry.getInstance().register(this);
        }
        // Applies the current theme at once, so the bars are colored before any theme event
        // arrives.
        onAppEvent(ModuleRegistry.getInstance().getColorTheme());
    }

    /** Called before the window is fully ready; registers event bus and applies AppContext init. */
    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        // Set first, so getStoragePermissions sees this app's target SDK during the rest of
        // startup.
        targetSdk = getApplicationInfo().targetSdkVersion;
        LocaleUtils.onCreate(this, savedInstanceState);
        AppContext.getInstance().init(getApplication());
        ActivityStyleHelper.apply(this);
        if (shouldRegisterPrivacy()) {
            EventDispatcher.getDefault().register(this);
        }
        return super.onPreCreate(savedInstanceState);
    }

    public View getRootView() {
        return rootView;
    }

    protected void requestStoragePermission() {
        // On SDK 30 and above, all-files access alone is enough. Otherwise granted runtime
        // permissions end the check, and a request with code 2000 is made only if
        // shouldRequestPermission allows it.
        if (Build.VERSION.SDK_INT >= 30 && AllFilesAccess.hasAllFilesAccess()) {
            return;
        }
        if (PermissionUtil.hasPermissions(this, getStoragePermissions())) {
            return;
        }
        if (shouldRequestPermission()) {
            PermissionRequest request = new PermissionRequest.Builder(this, 2000, getStoragePermissions())
                    .setAlertBuilder(DialogBuilders.create(this))
                    .build();
            PermissionUtil.requestPermissions(request);
        }
    }

    @Override
    public void showPermissionDialog(int requestCode, List<String> denied) {
        AlertBuilder.AlertDialogBuilder builder = DialogBuilders.create(this);
        // Only the camera request gets a custom message. Other codes use the builder's defaults.
        if (requestCode == 1999) {
            builder.message = getString(StringIds.permissionRationale);
        }
        PermissionSettingsDialog.Builder settingsDialog = new PermissionSettingsDialog.Builder(this);
        PermissionSettingsDialog builtDialog = settingsDialog.setAlertBuilder(builder)
                .setRequestCode(requestCode)
                .build();
        builtDialog.show();
    }

    /** Shows the system bars again. */
    public void showSystemBars() {
        View decorView = getWindow().getDecorView();
        if (isRtlLayout()) {
            // Clears SYSTEM_UI_FLAG_FULLSCREEN only. The navigation and immersive flags are left as
            // they are on this path.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            // Clears all three flags that the non-RTL branch of updateSystemBarsHidden sets.
            int flags = decorView.getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            flags &= ~View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /** Whether the theme colors are applied to the system bars. */
    @Override
    protected boolean shouldApplyTheme() {
        return true;
    }

    /** Dismisses all tracked dialogs. */
    public void dismissDialogs() {
        // Each tracked dialog is dismissed, but neither list is emptied, so the same entries are
        // dismissed again on the next call.
        if (dialogs != null) {
            for (Dialog dialog : dialogs) {
                dialog.dismiss();
            }
        }
        if (progressDialogs != null) {
            for (ProgressDialog dialog : progressDialogs) {
                dialog.dismiss();
            }
        }
    }

    public void addProgressDialog(ProgressDialog dialog) {
        // The list is created on the first add.
        if (progressDialogs == null) {
            progressDialogs = new ArrayList<>();
        }
        progressDialogs.add(dialog);
    }

    public void removeProgressDialog(ProgressDialog dialog) {
        if (progressDialogs != null) {
            progressDialogs.remove(dialog);
        }
    }

    public void addDialog(Dialog dialog) {
        if (dialogs == null) {
            dialogs = new ArrayList<>();
        }
        dialogs.add(dialog);
    }

    public void removeDialog(Dialog dialog) {
        if (dialogs != null) {
            dialogs.remove(dialog);
        }
    }

    /** Update system bars to hide status bar and enter immersive mode. */
    public void updateSystemBarsHidden() {
        View decorView = getWindow().getDecorView();
        if (isRtlLayout()) {
            // The other path also sets HIDE_NAVIGATION and IMMERSIVE_STICKY, the flags
            // showSystemBars clears.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void setSystemBarsEnabled(boolean enabled) {
        // Only stored here, and returned by isSystemBarsEnabled.
        this.systemBarsEnabled = enabled;
    }

    public void setNavigationBarStyle(int color, boolean light) {
        // Below SDK 26 neither the color nor the flag is changed.
        if (Build.VERSION.SDK_INT >= 26) {
            getWindow().setNavigationBarColor(color);
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (light) {
                flags |= 16; // LIGHT_NAVIGATION_BAR
            } else {
                // -17 equals ~16, so this clears only that bit.
                flags &= -17;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    public void applyNavigationBarColor() {
        if (!shouldApplyTheme()) {
            return;
        }
        // The status bar color comes from the current theme object.
        StatusBarUtils.setStatusBarColor(this,
                ModuleRegistry.getInstance().getColorTheme().getStatusBarColor());
        // The cast requires the registry's theme to be a ToolbarColorTheme. Any other type throws
        // ClassCastException here.
        ToolbarColorTheme theme = (ToolbarColorTheme) ModuleRegistry.getInstance().getColorTheme();
        setNavigationBarStyle(theme.getNavigationBarColor(), theme.isNavigationBarLight());
    }

    /** Launches the privacy screen when this is the top activity and privacy is ready. */
    public void checkPrivacyRestart() {
        // Both conditions must hold. A call from an activity that is not on top does nothing.
        if (isTopActivity() && ImageOperations.isPrivacyReady()) {
            PrivacyLauncher.launch(this);
        }
    }
}
