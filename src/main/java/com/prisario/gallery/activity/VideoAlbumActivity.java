/*
 * Hosts one page at a time inside a flipper, either an image grid or a video list. Menus, back
 * presses and activity results are routed to whichever page is current. setContentType owns the
 * page lifecycle: it stops the old page before it creates and starts a new one, and onDestroy
 * stops the last page. The privacy-mode setting picks the page at startup and again whenever the
 * privacy dialog changes it. The menu accessors return the current page's action lists, or null
 * before a page exists.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.ImageEntity;
import com.lb.library.AndroidUtil;

import app.res.LayoutIds;
import app.res.ResourceIdsThree;
import app.res.StringIds;

import menu.MenuActions;

import dialog.PrivacyDialog;
import dialog.SortDialog;
import dialog.ViewTypeDialog;

import java.util.List;

import helper.LockGuard;

import bus.EventDispatcher;
import event.RefreshEvent;

import menu.AppItem;
import menu.AppItemActions;
import menu.ItemPopupMenu;

import dialog.DialogUtils;
import helper.SettingsManager;

import util.AppContext;

import gallery.page.BasePage;
import gallery.page.ImageGridPage;
import gallery.page.VideoListPage;

public class VideoAlbumActivity extends BasePreviewActivity implements View.OnClickListener, AppItemActions.ItemActionListener {

    private ViewFlipper contentFlipper;
    private BasePage contentView;
    private ViewGroup albumContainer;
    private TextView countText;
    private ViewGroup attachContainer;

    /**
     * Used only by launchWithPermission, which runs it through LockGuard.runUnlocked.
     */
    private static void launchActivity(BaseActivity activity) {
        AndroidUtil.start(activity, VideoAlbumActivity.class);
    }

    public static void launchWithPermission(BaseActivity activity) {
        LockGuard.runUnlocked(activity, () -> launchActivity(activity));
    }

    @Override
    protected boolean shouldRegisterPrivacy() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.videoAlbum;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        contentFlipper = findViewById(ResourceIdsThree.resUpperX4);
        findViewById(ResourceIdsThree.resLowerQ).setOnClickListener(this);
        ((TextView) findViewById(ResourceIdsThree.resLowerQ2)).setText(StringIds.videoTitle);
        countText = findViewById(ResourceIdsThree.resLowerR2);
        findViewById(ResourceIdsThree.resLowerO1).setOnClickListener(this);
        findViewById(ResourceIdsThree.resLowerN1).setOnClickListener(this);
        albumContainer = contentFlipper.findViewById(ResourceIdsThree.resLowerC2);
        attachContainer = findViewById(ResourceIdsThree.resUpperY1);
        // The privacy-mode flag picks the page: true gives the image grid and false the video
        // list.
        setContentType(SettingsManager.getInstance().isPrivacyMode());
    }

    public void updateCount(int count) {
        if (countText != null) {
            // Skipped until onInitView has found the count view.
            countText.setText(getString(StringIds.itemCount, count));
        }
    }

    public void toggleContentView(boolean visible) {
        // Showing builds a fresh view from the page, replaces whatever the container held and
        // flips to child 1. Hiding only flips back to child 0 and leaves the old view in the
        // container.
        if (visible) {
            View view = contentView.createView();
            albumContainer.removeAllViews();
            albumContainer.addView(view);
        }
        contentFlipper.setDisplayedChild(visible ? 1 : 0);
    }

    public void setContentType(boolean isImage) {
        if (contentView != null) {
            // Stops the outgoing page first. On the first call there is none to stop.
            contentView.onStop();
        }
        contentView = isImage ? new ImageGridPage(this) : new VideoListPage(this);
        // The new page attaches to attachContainer, not to the flipper's album container.
        contentView.onStart(attachContainer);
    }

    @Override
    public List<AppItem> getTimelineItems() {
        return contentView == null ? null : contentView.getTopActions();
    }

    @Override
    public List<AppItem> getPrivateItems() {
        return contentView == null ? null : contentView.getPrivateActions();
    }

    @Override
    public List<AppItem> getSearchItems() {
        return contentView == null ? null : contentView.getSearchActions();
    }

    @Override
    public List<AppItem> getSelectedItems() {
        return contentView == null ? null : contentView.getBottomActions();
    }

    @Override
    public void onImageSelected(ImageEntity imageEntity) {
        if (contentView != null) {
            // The page scrolls to the chosen image, and its return value is stored in the
            // inherited gridColumns field.
            gridColumns = contentView.scrollToImage(imageEntity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only a successful result for request codes 6 or 8 makes the page handle back, and
            // only when a page exists.
            if (requestCode == 6 || requestCode == 8) {
                if (contentView != null) {
                    contentView.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes first to the preview layout and then to the page. If either one consumes it,
        // nothing else happens.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (contentView != null && contentView.onBackPressed()) {
            return;
        }
        // Last activity in the task: relaunch the main screen before leaving
        if (AppContext.getInstance().getActivityCount() <= 1) {
            try {
                // The package's launch intent is started before super.onBackPressed runs. Any
                // failure is printed to the log, and back still proceeds.
                Intent intentMain = getPackageManager().getLaunchIntentForPackage(getPackageName());
                startActivity(intentMain);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ResourceIdsThree.resLowerQ) {
            onBackPressed();
        } else if (viewId == ResourceIdsThree.resLowerO1) {
            new ItemPopupMenu(this, this).show(view);
        } else if (viewId == ResourceIdsThree.resLowerN1) {
            requestCameraPermission();
        }
    }

    @Override
    protected void onDestroy() {
        // The current page is stopped before the activity itself is torn down.
        if (contentView != null) {
            contentView.onStop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume posts a refresh event to the dispatcher's subscribers.
        EventDispatcher.getDefault().post(RefreshEvent.of());
    }

    @Override
    public void onMenuItemClick(AppItem appItem, View view) {
        if (appItem.getId() == StringIds.menuPrivacy) {
            // The dialog reads the stored flag through isEnabled. A change is saved and the page
            // is swapped at once.
            new PrivacyDialog(this, 2, new PrivacyDialog.Listener() {

                @Override
                public void onChanged(boolean enabled) {
                    SettingsManager.getInstance().setPrivacyMode(enabled);
                    setContentType(enabled);
                }

                @Override
                public boolean isEnabled() {
                    return SettingsManager.getInstance().isPrivacyMode();
                }
            }).show();
        } else if (appItem.getId() == StringIds.menuSort) {
            new SortDialog(this, 1).show();
        } else if (appItem.getId() == StringIds.menuViewMode) {
            // The view-type dialog is opened with 0 while the video list is shown and with 1 for
            // the image grid.
            new ViewTypeDialog(this, contentView instanceof VideoListPage ? 0 : 1).show();
        } else if (appItem.getId() == StringIds.menuManage) {
            DialogUtils.showSettingsDialog(this);
        } else if (appItem.getId() == StringIds.menuMore) {
            MenuActions.openMore(this);
        } else if (contentView != null) {
            contentView.onActionClick(appItem, view);
        }
    }
}
