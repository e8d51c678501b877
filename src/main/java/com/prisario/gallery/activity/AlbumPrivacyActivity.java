/*
 * Shows one album of hidden images as either a grid page or a list page, chosen from the privacy
 * view-mode setting, with a selection bar, a top popup menu and bottom actions. The page object in
 * presenter holds the images and the selection; the activity reads the selected items from it,
 * hands work to ImageOperations or HiddenImageDao, and calls exitSelectMode when an operation
 * reports success. Event-bus subscribers reload the page on data, group, date, sort and album
 * changes, rebuild it when the view mode changes, and close the screen on lock cancel or album
 * exit. Entry goes through open, which checks gallery permission and then launches inside
 * LockGuard.runUnlocked.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.lb.library.AndroidUtil;

import app.res.LayoutIds;
import app.res.StringIds;
import res.ViewIds;

import page.AlbumPage;
import page.PrivacyGridPage;
import page.PrivacyListPage;

import dialog.AlbumInfoDialog;
import dialog.ModeDialog;
import dialog.PrivacyToggleDialog;

import help.HelpLauncher;

import helper.ImageListHelper;
import helper.LockGuard;

import event.AlbumChangeEvent;
import event.CancelLockEvent;
import event.ColumnsChangeEvent;
import event.DateViewChangeEvent;
import bus.EventDispatcher;
import event.ExitAlbumEvent;
import event.GroupChangeEvent;
import event.ImageChangeEvent;
import event.LockPrivateEvent;
import event.PrivacySortChangeEvent;
import event.PrivacyViewAsChangeEvent;

import menu.AppItem;
import menu.BaseItemMenu;
import menu.ItemListMenu;
import menu.ItemPopupMenu;

import helper.GalleryConfig;
import manager.ImageOperations;
import common.ItemFactory;
import helper.SettingsManager;

import util.CollectionUtils;
import util.ToastUtils;

import app.db.HiddenImageDao;

import media.ImageManager;

import app.lock.guide.AppVariant;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class AlbumPrivacyActivity extends BasePreviewActivity implements View.OnClickListener, BaseItemMenu.OnItemClickListener {

    /**
     * Count label next to the title; setTitleCount skips the update while this is still null.
     */
    private TextView titleText;
    /**
     * Read from the "group_entity" extra in onInitView; its id and bucket name go to the add
     * screens and the album info dialog.
     */
    private GroupEntity group;
    /**
     * Child 0 holds the content and child 1 the placeholder, as chosen by setPlaceholderShown.
     */
    private ViewFlipper flipper;
    /**
     * The current grid or list page; setupGallery replaces it and onDestroy releases it.
     */
    private AlbumPage presenter;
    private TextView selectedCountText;
    private ColorImageView selectAllButton;
    protected ViewGroup contentContainer;


    /** Opens the screen for adding photos, or shows a toast when there is nothing to add. */
    private void addPhotos() {
        // The all-images group offers every medium from ImageManager and opens AddPrivacyActivity;
        // any other group offers hidden images from HiddenImageDao and opens
        // AddSelectPrivacyActivity. In both branches an empty source shows the no_files toast and
        // opens nothing.
        if (BaseGalleryActivity.isAllImagesGroup()) {
            List<ImageEntity> all = ImageManager.getInstance().getImages(0, GalleryConfig.MEDIA_ALL);
            if (CollectionUtils.size(all) == 0) {
                ToastUtils.show(this, StringIds.no_files);
                return;
            }
            AddPrivacyActivity.open(this, group.getId(), group.getBucketName());
        } else {
            List<ImageEntity> all = HiddenImageDao.getInstance().getImages(true);
            if (all.size() == 0) {
                ToastUtils.show(this, StringIds.no_files);
                return;
            }
            AddSelectPrivacyActivity.open(this, group.getId(), group.getBucketName());
        }
    }



    /**
     * Completion callback for the bottom move button; selection mode ends only when the move
     * reports success, so a move that did not complete keeps the selection.
     */
    private void refreshAfterMove(boolean moved) {
        if (moved) {
            presenter.exitSelectMode();
        }
    }



    /**
     * Completion callback for the bottom delete button; selection mode ends only on a true result.
     */
    private void refreshAfterCopy(boolean copied) {
        if (copied) {
            presenter.exitSelectMode();
        }
    }

    /**
     * Completion callback for the delete_all menu item; selection mode ends only on a true result.
     */
    private void refreshAfterDelete(boolean deleted) {
        if (deleted) {
            presenter.exitSelectMode();
        }
    }

    /**
     * Reached only through open, after the permission and lock checks; onInitView reads the group
     * back under the same "group_entity" key.
     */
    private static void launchAlbumPrivacy(BaseActivity activity, GroupEntity group) {
        Intent intent = new Intent(activity, AlbumPrivacyActivity.class);
        intent.putExtra("group_entity", group);
        activity.startActivity(intent);
    }



    private void handleMenuItem(AppItem item) {
        // Restore sends the selection to HiddenImageDao. On success the toast uses the plural
        // string when more than one item was restored, so three items give restore_success_plural
        // with 3. The AlbumChangeEvent posted afterwards also reaches onAlbumChange here and
        // reloads the page.
        if (item.getId() == StringIds.restore) {
            List<ImageEntity> selected = presenter.getSelectedImages();
            boolean restored = HiddenImageDao.getInstance().restore(selected, "");
            if (restored) {
                ToastUtils.show(this, getString(selected.size() > 1 ? StringIds.restore_success_plural : StringIds.restore_success, selected.size()));
                presenter.exitSelectMode();
                EventDispatcher.getInstance().post(new AlbumChangeEvent());
            }
        } else if (item.getId() == StringIds.move_to_album) {
            MoveToPrivacyAlbumActivity.open(this, presenter.getSelectedImages());
        } else if (item.getId() == StringIds.share) {
            // Share receives the page's full image list together with its selector, not just the
            // selected subset.
            ShareActivity.open(this, presenter.getImages(), presenter.getSelector());
        } else if (item.getId() == StringIds.set_as) {
            // getSelectedItems offers set_as only when exactly one non-video item is selected, so
            // index 0 is that item.
            ImageOperations.setAsWallpaper(this, presenter.getSelectedImages().get(0));
        }
    }

    public static void open(BaseActivity activity, GroupEntity group) {
        // A true result stops the launch, and the screen is not opened on this call.
        if (BaseGalleryActivity.requestGalleryPermission(activity)) {
            return;
        }
        LockGuard.runUnlocked(activity, () -> launchAlbumPrivacy(activity, group));
    }



    /**
     * Called from setPlaceholderShown: shows a count of 0 and clears the select-all state.
     */
    private void resetSelectionText() {
        selectedCountText.setText(getString(StringIds.item_count, 0));
        selectAllButton.setSelected(false);
    }

    public void setTitleCount(int count) {
        if (titleText != null) {
            titleText.setText(getString(StringIds.title_count, count));
        }
    }

    /**
     * Runs from onInitView and on PrivacyViewAsChangeEvent. The old page is released before the
     * new one is attached to contentContainer. VIEW_GRID gives a PrivacyGridPage and any other
     * mode gives a PrivacyListPage.
     */
    public void setupGallery() {
        if (presenter != null) {
            presenter.release();
        }
        presenter = SettingsManager.getInstance().getPrivacyViewMode() == GalleryConfig.VIEW_GRID
                ? new PrivacyGridPage(this, group)
                : new PrivacyListPage(this, group);
        presenter.attach(contentContainer);
    }

    @Override
    public List<AppItem> getTimelineItems() {
        List<AppItem> items = new ArrayList<>();
        ItemFactory.addTimelineItems(this, items);
        return items;
    }

    @Override
    public List<AppItem> getSelectedItems() {
        List<ImageEntity> selected = presenter.getSelectedImages();
        List<AppItem> items = new ArrayList<>();
        ItemFactory.addSelectionItems(items);
        // Exactly one selected photo adds set_as; two photos, or a single video, do not.
        if (selected.size() == 1 && !ImageListHelper.hasVideo(selected)) {
            items.add(AppItem.create(StringIds.set_as));
        }
        return items;
    }

    @Override
    public boolean isRtlLayout() {
        return AppVariant.getAppVariant(this) != 2;
    }

    public void updateSelection(int count) {
        selectedCountText.setText(getString(StringIds.item_count, count));
        // Select-all is marked only when every image is selected, so 12 of 12 marks it and 11 of
        // 12 does not.
        selectAllButton.setSelected(count == presenter.getImages().size());
    }

    public void setPlaceholderShown(boolean shown) {
        (shown ? flipper : flipper).setDisplayedChild(shown ? 1 : 0);
        resetSelectionText();
    }

    @Override
    protected boolean shouldRegisterPrivacy() {
        return true;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        super.onInitView(rootView, savedInstanceState);

        // The group extra must be present, because the next lines read its bucket name and
        // setupGallery passes it to the page.
        group = getIntent().getParcelableExtra("group_entity");
        flipper = findViewById(ViewIds.view_flipper);

        findViewById(ViewIds.back).setOnClickListener(this);
        ((TextView) findViewById(ViewIds.title)).setText(group.getBucketName());
        titleText = findViewById(ViewIds.count_text);

        findViewById(ViewIds.more).setOnClickListener(this);
        findViewById(ViewIds.camera).setOnClickListener(this);
        findViewById(ViewIds.add).setOnClickListener(this);
        selectAllButton = findViewById(ViewIds.select_all);
        selectAllButton.setOnClickListener(this);
        selectAllButton.setBackgroundView(findViewById(ViewIds.select_all_background));
        selectedCountText = findViewById(ViewIds.selected_count);
        findViewById(ViewIds.move).setOnClickListener(this);
        // This screen hides the extra bottom control and always shows delete.
        findViewById(ViewIds.bottom_extra).setVisibility(View.GONE);
        (findViewById(ViewIds.delete)).setVisibility(View.VISIBLE);
        findViewById(ViewIds.delete).setOnClickListener(this);
        findViewById(ViewIds.bottom_more).setOnClickListener(this);

        contentContainer = findViewById(ViewIds.content_container);
        // Must run after contentContainer is assigned, since the page attaches to it.
        setupGallery();
    }

    @Override
    public void onImageSelected(ImageEntity imageEntity) {
        if (presenter != null) {
            gridColumns = presenter.getPosition(imageEntity);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaves selection mode when a result for request code 6 or 8 comes back as RESULT_OK.
        if ((requestCode == 6 || requestCode == 8) && resultCode == RESULT_OK) {
            presenter.exitSelectMode();
        }
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent event) {
        presenter.reload();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open preview, then leaves selection mode, and only then ends the
        // activity.
        if (previewLayout != null && previewLayout.handleBack()) {
            return;
        }
        if (presenter.getSelector().isSelecting()) {
            presenter.exitSelectMode();
            return;
        }
        AndroidUtil.end(this);
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == ViewIds.back) {
            AndroidUtil.end(this);
        } else if (viewId == ViewIds.more) {
            // The popup menu opens only when no permission request was needed.
            if (BaseGalleryActivity.requestGalleryPermission(this)) {
                return;
            }
            new ItemPopupMenu(this, this).show(view);
        } else if (viewId == ViewIds.camera) {
            requestCameraPermission();
        } else if (viewId == ViewIds.add) {
            addPhotos();
        } else if (viewId == ViewIds.select_all) {
            // Inverts the button's current state: a selected button deselects all, and an
            // unselected one selects all.
            presenter.setAllSelected(!view.isSelected());
        } else if (viewId == ViewIds.move) {
            List<ImageEntity> selected = presenter.getSelectedImages();
            if (!selected.isEmpty()) {
                ImageOperations.moveImages(this, selected, this::refreshAfterMove);
            } else {
                ToastUtils.show(this, StringIds.nothing_selected);
            }
        } else if (viewId == ViewIds.delete) {
            // The selection is copied, so later changes to the page's selection do not change the
            // list handed to delete.
            List<ImageEntity> selected = new ArrayList<>(presenter.getSelectedImages());
            if (!selected.isEmpty()) {
                ImageOperations.delete(this, selected, this::refreshAfterCopy);
            } else {
                ToastUtils.show(this, StringIds.nothing_selected);
            }
        } else if (viewId == ViewIds.bottom_more) {
            // The item-list menu opens only when something is selected.
            if (presenter.getSelectedImages().isEmpty()) {
                ToastUtils.show(this, StringIds.nothing_selected);
            } else {
                new ItemListMenu(this, this).show(view);
            }
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // Only the column count is updated; the data is not reloaded.
        if (presenter != null) {
            presenter.updateColumns();
        }
    }

    /**
     * Image, group, date-view, sort and album changes each trigger a full reload of the current
     * page.
     */
    @Subscribe
    public void onDataChange(ImageChangeEvent event) {
        presenter.reload();
    }

    @Subscribe
    public void onDataChange(GroupChangeEvent event) {
        presenter.reload();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent event) {
        presenter.reload();
    }

    @Override
    protected void onDestroy() {
        // The page is released before the base class tears down the activity.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onExitAlbum(ExitAlbumEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockPrivateEvent event) {
        // On a private-lock event, control passes to the inherited checkPrivacyRestart.
        checkPrivacyRestart();
    }

    @Subscribe
    public void onPrivacySortChange(PrivacySortChangeEvent event) {
        presenter.reload();
    }

    @Subscribe
    public void onPrivacyViewAsChange(PrivacyViewAsChangeEvent event) {
        // A view-mode change rebuilds the page as grid or list instead of reloading it.
        setupGallery();
    }

    @Override
    public void onItemClick(AppItem item, View view) {
        // ItemFactory gets the first chance at the item; a true return means it has been handled.
        if (ItemFactory.handleItem(this, item, view)) {
            return;
        }

        if (item.getId() == StringIds.add) {
            addPhotos();
        } else if (item.getId() == StringIds.select) {
            // Selection mode opens only when the page has at least one image.
            List<ImageEntity> selected = presenter.getImages();
            if (selected.size() != 0) {
                presenter.enterSelectMode();
            } else {
                ToastUtils.show(this, StringIds.no_files);
            }
        } else if (item.getId() == StringIds.view_as) {
            // A checked dialog means list view. The mode is written and the event posted only when
            // it differs from the current one, so checking while already VIEW_LIST posts nothing
            // and the page is not rebuilt.
            new PrivacyToggleDialog(this, 1, new PrivacyToggleDialog.Callback() {
                @Override
                public void onToggle(boolean isChecked) {
                    if (isChecked && SettingsManager.getInstance().getPrivacyViewMode() != GalleryConfig.VIEW_LIST) {
                        SettingsManager.getInstance().setPrivacyViewMode(GalleryConfig.VIEW_LIST);
                        EventDispatcher.getInstance().post(new PrivacyViewAsChangeEvent());
                    }
                    if (!isChecked && SettingsManager.getInstance().getPrivacyViewMode() != GalleryConfig.VIEW_GRID) {
                        SettingsManager.getInstance().setPrivacyViewMode(GalleryConfig.VIEW_GRID);
                        EventDispatcher.getInstance().post(new PrivacyViewAsChangeEvent());
                    }
                }

                @Override
                public boolean isChecked() {
                    return SettingsManager.getInstance().getPrivacyViewMode() == GalleryConfig.VIEW_LIST;
                }
            }).show();
        } else if (item.getId() == StringIds.album_info) {
            // 1 is passed for a grid page and 0 for a list page.
            int hideMode = !(presenter instanceof PrivacyListPage) ? 1 : 0;
            new AlbumInfoDialog(this, group, hideMode).show();
        } else if (item.getId() == StringIds.display_mode) {
            new ModeDialog(this, 1).show();
        } else if (item.getId() == StringIds.preview_all) {
            if (presenter.getImages().size() != 0) {
                showPreviewAtPosition(presenter.getImages(), null);
            } else {
                ToastUtils.show(this, StringIds.no_files);
            }
        } else if (item.getId() == StringIds.delete_all) {
            // delete_all hands over the page's whole image list, not a copy.
            List<ImageEntity> selected = presenter.getImages();
            if (!selected.isEmpty()) {
                ImageOperations.delete(this, selected, this::refreshAfterDelete);
            } else {
                ToastUtils.show(this, StringIds.nothing_selected);
            }
        } else if (item.getId() == StringIds.security_settings) {
            AndroidUtil.start(this, SecuritySettingActivity.class);
        } else if (item.getId() == StringIds.help) {
            HelpLauncher.launch(this);
        } else {
            // Restore, move, share and set_as are handled in handleMenuItem.
            handleMenuItem(item);
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_album_privacy;
    }
}
