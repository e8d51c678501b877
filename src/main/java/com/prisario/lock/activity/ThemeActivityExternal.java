/*
 * Shows a three-column grid of theme or wallpaper items and keeps the lock screen hidden while
 * this screen is in front. passwordType from the launching intent picks both the adapter mode and
 * the item list, and the same choice is made again whenever a ThemeChangedEvent arrives. Each
 * resume posts a delayed hide of the lock screen under the "HideOverlayView" tag. Back cancels
 * that pending hide, turns off the background monitoring that onInitView turned on, and shows the
 * lock screen again unless a LockActivity is already open.
 */
package com.prisario.lock.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ThemeAdapter;

import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.view.ALCustomToolbarLayout;

import event.ThemeChangedEvent;

import app.lock.core.AppLockManager;
import app.lock.core.LockScreenManager;

import util.AppContext;
import util.DensityUtils;

import task.DelayedTaskHelper;

import app.resource.ResourceLoader;

import task.TaskManager;

import decoration.GridSpacingDecoration;

import org.greenrobot.eventbus.Subscribe;

import tool.app.safe.applocker.R;

public class ThemeActivityExternal extends BaseLockActivity {
    private RecyclerView recyclerView;
    private ThemeAdapter themeAdapter;

    private static void hideOverlayView() {
        LockScreenManager.getInstance().hideLockScreen();
    }

    /**
     * Read once in onInitView: 2000 selects wallpaper items, and any other value, including the
     * default 1000 when the extra is missing, selects the regular item list.
     */
    private int passwordType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme;
    }

    @Override
    protected boolean shouldRegisterPrivacy() {
        return true;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this launch work from a non-Activity context, as Android
     * requires for such launches.
     */
    public static void startThemeActivity(Context context, int passwordType) {
        Intent intent = new Intent(context, ThemeActivityExternal.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("PasswordType", passwordType);
        context.startActivity(intent);
    }

    @Override
    protected void onInitView(View root, Bundle savedInstanceState) {
        super.onInitView(root, savedInstanceState);
        passwordType = getIntent().getIntExtra("PasswordType", 1000);
        // Turned off again only in onBackPressed.
        AppLockManager.getInstance().setBackgroundMonitoring(true);
        ALCustomToolbarLayout toolbarLayout =
                findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, R.string.main_theme);
        findViewById(R.id.custom_themes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomThemesActivityExternal.start(ThemeActivityExternal.this);
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp2px(this, 2f)));
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager);
        // Example: passwordType 2000 gives adapter mode 1 and getWallpaperItems(); 1000 gives mode
        // 0 and getItems().
        themeAdapter = new ThemeAdapter(this, passwordType ==
                2000 ? 1 : 0, 1);
        themeAdapter.setShowOverlay(true);
        recyclerView.setAdapter(themeAdapter);

        themeAdapter.setThemes(passwordType ==
                2000 ? ResourceLoader.getInstance().getWallpaperItems() : ResourceLoader.getInstance().getItems());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws every item whenever any child activity returns, whatever the request or result
        // code.
        themeAdapter.notifyDataSetChanged();
    }

    @Override
    public void checkLockOnResume() {

    }

    @Override
    public void onBackPressed() {
        // Cancelling first keeps a hide posted by onResume from firing after the lock screen is
        // shown again below.
        DelayedTaskHelper.cancel("HideOverlayView");
        AppLockManager.getInstance().setBackgroundMonitoring(false);
        showOverlayIfNoLockScreen();
        LockScreenManager.getInstance().setPasswordType2(passwordType);
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        TaskManager.cancelAll();
        super.onDestroy();
    }

    // Shows the lock screen again unless a LockActivity is already open.
    private void showOverlayIfNoLockScreen() {
        boolean hasLockScreen = false;
        // Scans the activity list kept by AppContext; the first LockActivity found ends the
        // search.
        for (Activity activity : AppContext.getInstance().getActivityList()) {
            if (activity instanceof LockActivity) {
                hasLockScreen = true;
                break;
            }
        }
        if (!hasLockScreen) {
            LockScreenManager.getInstance().showLockScreen();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        DelayedTaskHelper.postDelayed("HideOverlayView", new Runnable() {
            @Override
            public void run() {
                hideOverlayView();
            }
        }, 150L);
    }


    @Subscribe
    public void onEvent(ThemeChangedEvent event) {
        // Uses the same passwordType rule as onInitView, so the list is rebuilt from the current
        // items after a theme change.
        themeAdapter.setThemes(passwordType ==
                2000 ? ResourceLoader.getInstance().getWallpaperItems() : ResourceLoader.getInstance().getItems());
    }

}
