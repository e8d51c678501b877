/*
 * Adds three things to the trash screen: a menu that depends on the current trash contents, a
 * trash-days picker behind the more item, and extra work after each reload. The menu list is
 * rebuilt from the DAO each time it is requested. Picking days applies them at once, except that
 * choosing 0 while the trash holds items asks for confirmation first. Applying days stores and
 * persists the value and queues the inherited reload. In this class, that reload also reads the
 * list a second time and opens a list dialog on the UI thread.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.res.ResourceIdsThree;
import app.res.StringIds;

import dialog.ConfirmDialog;
import dialog.TrashSortDialog;

import java.util.ArrayList;
import java.util.List;

import event.AlbumChangeEvent;
import event.DataChangeEvent;

import app.db.HiddenImageDao;

import menu.AppItem;

import dialog.DialogUtils;
import helper.GalleryConfig;
import helper.SettingsManager;

import util.CollectionUtils;

import executor.BackgroundExecutor;

public class TrashActivityEx extends TrashActivity {
    private TextView countTipText;
    private ImageView trashIcon;

    @Override
    public List<AppItem> getTimelineItems() {
        // Reads the trash from the DAO on every call. Empty trash and restore are offered only
        // when it holds at least one item, and more is always added last.
        List<ImageEntity> items = HiddenImageDao.getInstance().getTrashedImages();
        List<AppItem> actions = new ArrayList<>();
        if (CollectionUtils.size(items) > 0) {
            actions.add(AppItem.create(StringIds.emptyTrash));
            actions.add(AppItem.create(StringIds.restore));
        }
        actions.add(AppItem.create(StringIds.menuMore));
        return actions;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);
        // The base class keeps these views in private fields, so they are looked up again after
        // super.onInitView has run.
        trashIcon = findViewById(ResourceIdsThree.resLowerO1);
        countTipText = findViewById(ResourceIdsThree.resUpperY4);
    }

    /**
     * Each of these subscribers forwards to the inherited handler, which queues a reload.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onDataChangeEx(DataChangeEvent event) {
        onDataChange(event);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onDataChangeEx(AlbumChangeEvent event) {
        onDataChange(event);
    }

    @Override
    public void onMenuItemClick(AppItem appItem, View view) {
        // More opens the trash-days picker here instead of the base more action. All other ids go
        // to the base handling.
        if (appItem.getId() == StringIds.menuMore) {
            TrashSortDialog sortDialog = new TrashSortDialog(this, this::onTrashDaysSelected);
            sortDialog.show();
        } else {
            super.onMenuItemClick(appItem, view);
        }
    }

    private void onTrashDaysSelected(int days) {
        List<ImageEntity> trashItems = HiddenImageDao.getInstance().getTrashedImages();
        // Choosing 0 days while the trash holds items asks for confirmation first. A null or empty
        // list applies the days directly.
        if (days == 0 && trashItems != null && !trashItems.isEmpty()) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(StringIds.restore), getString(StringIds.restoreConfirmMessage), view -> {
                onTrashDaysConfirmed(days, view);
            });
            confirmDialog.show();
        } else {
            applyTrashDays(days);
        }
    }

    private void applyTrashDays(int days) {
        // The days are kept in GalleryConfig and persisted through SettingsManager, then the list
        // is reloaded in the background. The tip follows the same -1 rule as onResume.
        GalleryConfig.trashDays = days;
        SettingsManager.getInstance().setTrashDays(GalleryConfig.trashDays);
        BackgroundExecutor.getDefault().execute(this);
        countTipText.setText(getString(StringIds.trashCountTip, new Object[]{GalleryConfig.trashDays}));
        countTipText.setVisibility(GalleryConfig.trashDays == -1 ? View.GONE : View.VISIBLE);
    }

    private void onTrashDaysConfirmed(int days, View view) {
        applyTrashDays(days);
    }

    @Override
    public void run() {
        // super.run reads the list and updates the grid. This method then reads the list again
        // and, on the UI thread, shows the overflow icon and a list dialog with those items.
        super.run();
        List items = HiddenImageDao.getInstance().getTrashedImages();
        runOnUiThread(() -> onItemsLoaded(items));
    }

    private void onItemsLoaded(List<ImageEntity> items) {
        trashIcon.setVisibility(View.VISIBLE);
        DialogUtils.showListDialog(this, items, null);
    }

    /**
     * Starts this subclass rather than the base trash screen.
     */
    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, TrashActivityEx.class));
    }
}
