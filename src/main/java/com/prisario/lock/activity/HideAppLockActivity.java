/*
 * Lets the user choose which launcher entry point represents the app; each option view stands for
 * one activity class name. Tapping an option records its name, moves the single check mark to it
 * and enables the confirm button only when it differs from the saved name. Confirming shows a
 * loading dialog, disables the saved component, enables the chosen one and stores its name under
 * "save_app_icon_string". The screen then closes three seconds later. The saved name is read at
 * start, with AppDefaultActivity as fallback, and both the check mark and the enable rule compare
 * against it.
 */
package com.prisario.lock.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import alert.ActionLogger;
import alert.AlertBuilder;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import util.MainHandler;

import app.lock.guide.AppDialogs;
import app.lock.guide.AppLockPreferences;

import tool.app.safe.applocker.R;

public class HideAppLockActivity extends BaseLockActivity implements View.OnClickListener {

    /**
     * Each option view holds a child with id selected that acts as its check mark; the default
     * option's mark uses app_icon_default_selected instead.
     */
    private View defaultIconView;

    private View browserNewsView;

    private View browseQqView;

    private View browseSideView;

    private View browserTabView;

    private View musicMediaView;

    private View musicMenuView;

    private View musicPlayerView;

    private View musicSumView;

    private View cameraProView;

    private View cameraNativeView;

    private View cameraSelfieView;

    private View cameraOpenView;

    private TextView sureButton;

    /**
     * Null until an option is tapped; afterwards holds the chosen fully qualified activity class
     * name.
     */
    private String selectedComponent = null;

    /**
     * Read once in onInitView; switchAppIcon updates the preference but not this field.
     */
    private String savedComponent;

    /**
     * Kept as a field so the delayed runnable in showHideDialog can stop the animation; it stays
     * null until that dialog is built.
     */
    private LottieAnimationView loadingAnimView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hide_app_lock;
    }

    /**
     * Hides every check mark, so updateSelection leaves at most one visible.
     */
    private void clearSelections() {
        this.browserNewsView.findViewById(R.id.selected).setVisibility(View.GONE);
        this.browseQqView.findViewById(R.id.selected).setVisibility(View.GONE);
        this.browseSideView.findViewById(R.id.selected).setVisibility(View.GONE);
        this.browserTabView.findViewById(R.id.selected).setVisibility(View.GONE);
        this.musicMediaView.findViewById(R.id.selected).setVisibility(View.GONE);
        this.musicMenuView.findViewById(R.id.selected).setVisibility(View.GONE);
        this.musicPlayerView.findViewById(R.id.selected).setVisibility(View.GONE);
        this.musicSumView.findViewById(R.id.selected).setVisibility(View.GONE);
        this.cameraProView.findViewById(R.id.selected).setVisibility(View.GONE);
        this.cameraNativeView.findViewById(R.id.selected).setVisibility(View.GONE);
        this.cameraSelfieView.findViewById(R.id.selected).setVisibility(View.GONE);
        this.cameraOpenView.findViewById(R.id.selected).setVisibility(View.GONE);
        this.defaultIconView.findViewById(R.id.app_icon_default_selected).setVisibility(View.GONE);
    }

    /**
     * Maps a class name to its option's check mark. An unknown name returns after clearing,
     * leaving nothing marked. Switching on a String throws NullPointerException for null, so the
     * name must be non-null.
     */
    public void updateSelection(String selection) {
        clearSelections();
        View selectedView;
        switch (selection) {
            case "com.prisario.lock.activity.BrowserTabActivity":
                selectedView = browserTabView.findViewById(R.id.selected);
                break;
            case "com.prisario.lock.activity.MediaPlayerActivity":
                selectedView = musicMediaView.findViewById(R.id.selected);
                break;
            case "com.prisario.lock.activity.MusicPlayerActivity":
                selectedView = musicPlayerView.findViewById(R.id.selected);
                break;
            case "com.prisario.lock.activity.MusicSumActivity":
                selectedView = musicSumView.findViewById(R.id.selected);
                break;
            case "com.prisario.lock.activity.MusicMenuActivity":
                selectedView = musicMenuView.findViewById(R.id.selected);
                break;
            case "com.prisario.lock.activity.BrowserNewActivity":
                selectedView = browserNewsView.findViewById(R.id.selected);
                break;
            case "com.prisario.lock.activity.BrowserQQActivity":
                selectedView = browseQqView.findViewById(R.id.selected);
                break;
            case "com.prisario.lock.activity.BrowserSideActivity":
                selectedView = browseSideView.findViewById(R.id.selected);
                break;
            case "com.prisario.lock.activity.CameraProActivity":
                selectedView = cameraProView.findViewById(R.id.selected);
                break;
            case "com.prisario.lock.activity.CameraNativeActivity":
                selectedView = cameraNativeView.findViewById(R.id.selected);
                break;
            case "com.prisario.lock.activity.CameraSelfieActivity":
                selectedView = cameraSelfieView.findViewById(R.id.selected);
                break;
            case "com.prisario.lock.activity.CameraOpenActivity":
                selectedView = cameraOpenView.findViewById(R.id.selected);
                break;
            case "com.prisario.lock.activity.AppDefaultActivity":
                selectedView = defaultIconView.findViewById(R.id.app_icon_default_selected);
                break;
            default:
                return;
        }
        selectedView.setVisibility(View.VISIBLE);
    }

    private void setSureEnabled(boolean enabled) {
        this.sureButton.setEnabled(enabled);
        // Disabled state is shown by half opacity as well as by ignoring taps.
        this.sureButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    @Override
    protected void onInitView(View contentView, Bundle savedInstanceState) {
        super.onInitView(contentView, savedInstanceState);

        ((ALCustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, R.string.hide_app_lock);

        this.defaultIconView = findViewById(R.id.app_icon_default);
        defaultIconView.setOnClickListener(this);
        browserNewsView = findViewById(R.id.icon_browser_news_ll);
        browserNewsView.setOnClickListener(this);
        browseQqView = findViewById(R.id.icon_browse_qq_ll);
        browseQqView.setOnClickListener(this);
        browseSideView = findViewById(R.id.icon_browse_side_ll);
        browseSideView.setOnClickListener(this);
        browserTabView = findViewById(R.id.icon_browser_tab);
        browserTabView.setOnClickListener(this);
        musicMediaView = findViewById(R.id.icon_music_media_ll);
        musicMediaView.setOnClickListener(this);
        musicMenuView = findViewById(R.id.icon_music_menu_ll);
        musicMenuView.setOnClickListener(this);
        musicPlayerView = findViewById(R.id.icon_music_player_ll);
        musicPlayerView.setOnClickListener(this);
        musicSumView = findViewById(R.id.icon_music_sum_ll);
        musicSumView.setOnClickListener(this);
        cameraProView = findViewById(R.id.icon_camera_pro_ll);
        cameraProView.setOnClickListener(this);
        cameraNativeView = findViewById(R.id.icon_camera_native_ll);
        cameraNativeView.setOnClickListener(this);
        cameraSelfieView = findViewById(R.id.icon_camera_sel_ll);
        cameraSelfieView.setOnClickListener(this);
        cameraOpenView = findViewById(R.id.icon_camera_open);
        cameraOpenView.setOnClickListener(this);

        sureButton = findViewById(R.id.hide_sure_bt);
        sureButton.setOnClickListener(this);
        // Starts disabled because nothing yet differs from the saved choice.
        setSureEnabled(false);
        savedComponent = AppLockPreferences.getInstance().getString("save_app_icon_string", "com.prisario.lock.activity.AppDefaultActivity");
        // Passing the saved name marks the current icon on entry.
        updateSelection(savedComponent);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Each option case only sets selectedComponent and breaks to the shared refresh below.
        // Example: with AppDefaultActivity saved, tapping the camera pro option selects
        // CameraProActivity, marks it and enables the button; tapping the default option again
        // makes the names equal and disables the button.
        switch (v.getId()) {
            case R.id.icon_music_sum_ll:
                selectedComponent = "com.prisario.lock.activity.MusicSumActivity";
                break;
            case R.id.icon_browser_tab:
                selectedComponent = "com.prisario.lock.activity.BrowserTabActivity";
                break;
            case R.id.icon_music_media_ll:
                selectedComponent = "com.prisario.lock.activity.MediaPlayerActivity";
                break;
            case R.id.icon_music_player_ll:
                selectedComponent = "com.prisario.lock.activity.MusicPlayerActivity";
                break;
            case R.id.icon_music_menu_ll:
                selectedComponent = "com.prisario.lock.activity.MusicMenuActivity";
                break;
            case R.id.icon_browser_news_ll:
                selectedComponent = "com.prisario.lock.activity.BrowserNewActivity";
                break;
            case R.id.icon_browse_qq_ll:
                selectedComponent = "com.prisario.lock.activity.BrowserQQActivity";
                break;
            case R.id.icon_browse_side_ll:
                selectedComponent = "com.prisario.lock.activity.BrowserSideActivity";
                break;
            case R.id.icon_camera_pro_ll:
                selectedComponent = "com.prisario.lock.activity.CameraProActivity";
                break;
            case R.id.icon_camera_native_ll:
                selectedComponent = "com.prisario.lock.activity.CameraNativeActivity";
                break;
            case R.id.icon_camera_sel_ll:
                selectedComponent = "com.prisario.lock.activity.CameraSelfieActivity";
                break;
            case R.id.icon_camera_open:
                selectedComponent = "com.prisario.lock.activity.CameraOpenActivity";
                break;
            case R.id.app_icon_default:
                this.selectedComponent = "com.prisario.lock.activity.AppDefaultActivity";
                break;
            // The confirm and return cases return early, so they leave the selection and button
            // state untouched.
            case R.id.hide_sure_bt:
                showHideDialog();
                return;
            case R.id.return_ib:
                finish();
                return;
            default:
                // Ids not listed redraw the current selection and recompute the button state
                // without changing the choice.
                updateSelection(this.selectedComponent);
                setSureEnabled(!this.savedComponent.equals(this.selectedComponent));
                return;
        }
        updateSelection(this.selectedComponent);
        setSureEnabled(!this.savedComponent.equals(this.selectedComponent));
    }

    @SuppressLint("InflateParams")
    private void showHideDialog() {
        AlertBuilder.AlertDialogBuilder dialogBuilder = AppDialogs.createBaseDialog(this);
        dialogBuilder.background = ResourcesCompat.getDrawable(getResources(), R.drawable.bg_popup_window, getTheme());
        // The layout is inflated without a parent, which the InflateParams suppression covers.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_hide_appp, null);
        loadingAnimView = dialogView.findViewById(R.id.load_anim_view);
        loadingAnimView.playAnimation();
        dialogBuilder.contentView = dialogView;
        AlertBuilder.show(this, dialogBuilder);

        // The switch runs right after the dialog appears, not after the delay; the 3000 ms post
        // only dismisses, stops the animation and finishes.
        switchAppIcon(this, savedComponent, selectedComponent);
        MainHandler.getInstance().postDelayed(new Runnable() {
            public void run() {
                ActionLogger.dismissAll();
                if (loadingAnimView != null) {
                    loadingAnimView.cancelAnimation();
                }
                finish();
            }
        }, 3000);
    }

    /**
     * Static, so it needs only a Context; ComponentName resolves both names against that context's
     * own package. Null or empty names return with no change, since TextUtils.isEmpty treats null
     * as empty.
     */
    public static void switchAppIcon(Context context, String componentName, String newComponentName) {
        if (TextUtils.isEmpty(componentName) || TextUtils.isEmpty(newComponentName))
            return;

        try {
            PackageManager packageManager = context.getPackageManager();
            // The old entry is disabled before the new one is enabled; DONT_KILL_APP keeps the
            // app's process running through both changes.
            packageManager.setComponentEnabledSetting(new ComponentName(context, componentName),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

            packageManager.setComponentEnabledSetting(new ComponentName(context, newComponentName),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
            // Written only after both calls return, so a thrown exception, which is swallowed,
            // leaves the stored name as it was.
            AppLockPreferences.getInstance().putString("save_app_icon_string", newComponentName);
        } catch (Exception ignored) {
        }
    }

}
