/*
 * Base page for the private-media vault screen. It builds the selection title bar and page layout,
 * and turns selection callbacks into the count label, the select-all state and the visibility of
 * the tip and the floating button. Clicks and menu items are routed to dialogs, activities and
 * ImageOperations. Subclasses supply the adapter and selection data through the abstract
 * accessors. The constructor runs initViews before initAdapter, so the recycler view and sliding
 * layout already exist when a subclass binds its adapter. Once page data is applied, a background
 * scan finds folder images not yet in the hidden-image store and offers them through a retrieve
 * tip. Several handlers cast the activity to VaultActivity.
 */
package gallery.page;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.activity.AddPrivacyActivity;
import com.prisario.gallery.activity.MoveToPrivacyAlbumActivity;
import com.prisario.gallery.activity.SecuritySettingActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GridSpaceDecoration;
import com.prisario.gallery.view.recyclerview.HeaderDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;
import com.prisario.lock.activity.VaultActivity;
import com.lb.library.AndroidUtil;

import base.GalleryDialog;

import app.db.HiddenImageDao;

import dialog.DisplayColumnsDialog;
import dialog.FolderSortDialog;
import dialog.RenameDialog;
import dialog.RetrieveDialog;
import dialog.SortDialog;
import dialog.UnhideDialog;
import dialog.ViewAsDialog;

import event.AlbumChangeEvent;
import bus.EventDispatcher;
import event.ViewModeChangeEvent;

import executor.BackgroundExecutor;

import guide.SecurityGuide;

import helper.GalleryConfig;
import manager.ImageOperations;
import helper.SettingsManager;
import helper.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import menu.AppItem;
import menu.AppItemActions;
import menu.SelectionMenu;

import data.GroupManager;
import model.GroupSelectionModel;
import model.ImageSelection;

import scanner.PrivacyFolderScanner;

import tool.app.safe.applocker.R;

import ui.LayoutModeUtils;

import util.DensityUtils;
import util.KeyboardUtils;
import util.ToastUtils;

public abstract class PrivacyPage extends BasePage {
    /**
     * The full loaded image list, filled in by the subclass; the slideshow and share actions read
     * it.
     */
    protected List<ImageEntity> images;
    /**
     * Scanned images waiting to be retrieved; the retrieve button hands this list to
     * RetrieveDialog.
     */
    protected List<ImageEntity> pendingImages;
    protected SlidingSelectLayout slidingSelectLayout;
    protected GalleryRecyclerView recyclerView;
    protected AutoRefreshLayout refreshLayout;
    protected GridLayoutManager gridLayoutManager;
    protected View emptyView;
    protected View floatButtonLayout;
    protected View retrieveTipLayout;
    protected View addPrivacyView;
    protected View securityTipLayout;
    protected HeaderDecoration headerDecoration;
    protected AppItemActions firstPopup;
    protected AppItemActions secondPopup;
    /**
     * Set once a scan finds images, which makes loadImagesAsync skip any further scan. It is
     * cleared only after a retrieval is confirmed.
     */
    protected boolean loadingAlbums;
    private TextView selectCountView;
    private ColorImageView selectAllView;
    /**
     * The subclass registers this on its adapter's image selection. It keeps the title bar and the
     * surrounding views in step with the selection.
     */
    protected ImageSelection.SelectListener selectListener = new ImageSelection.SelectListener() {
        @Override
        public void selectAll() {
            onItemsChanged();
        }

        @Override
        public void onSelectionChanged(int count) {
            updateSelectCount();
        }

        @Override
        public void onSelectModeChanged(boolean selectMode) {
            // Entering or leaving select mode updates the refresh layout and the vault controls,
            // and zeroes the counter. It also hides the security tip and the floating button while
            // selecting.
            refreshLayout.setSelectModel(selectMode);
            ((VaultActivity) activity).setVaultsEnabled(selectMode);
            resetSelectCount();
            securityTipLayout.setVisibility(GalleryConfig.securityTipEnabled && !selectMode ? View.VISIBLE : View.GONE);
            floatButtonLayout.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        }
    };
    /**
     * Group selection only updates the count and the refresh layout. It leaves the tip and the
     * floating button as they are.
     */
    protected GroupSelectionModel.SelectListener groupSelectListener = new GroupSelectionModel.SelectListener() {
        @Override
        public void onSelectionChanged(int count) {
            updateSelectCount();
        }

        @Override
        public void onSelectModeChanged(boolean selectMode) {
            refreshLayout.setSelectModel(selectMode);
        }
    };

    public PrivacyPage(final BaseGalleryActivity baseActivity) {
        super(baseActivity);
        // initViews must come first: initAdapter in the subclass uses recyclerView and
        // slidingSelectLayout, which are assigned there.
        initViews();
        initAdapter();
    }

    /**
     * Carries a query result as one Object, from the subclass's queryData to its applyPageData.
     */
    static class PageData {
        List<ImageGroupEntity> imageGroups;
        List<GroupEntity> groups;
        List<ImageEntity> images;
        List<ImageEntity> unlocatedImages;
    }

    /**
     * The counter sums groups and single images: 2 groups plus 3 images shows 5. Select-all is
     * checked only when every listed group is selected and the image selection holds as many
     * entries as getUngroupedImages() returns.
     */
    private void updateSelectCount() {
        List<GroupEntity> groups = getSelectionModel().getSelectedGroups();
        int size = groups.size() + getImageSelection().getSelectedImages().size();
        selectCountView.setText(activity.getString(R.string.selected_count, Integer.valueOf(size)));
        selectAllView.setSelected(groups.size() == getGroupList().size() && getUngroupedImages().size() == getImageSelection().getSelectedImages().size());
    }

    private void initViews() {
        // The title bar carries the select-all, delete, unhide and overflow controls. Share is
        // hidden and unhide is shown.
        titleView = activity.getLayoutInflater().inflate(R.layout.layout_image_title_operation, null);
        selectAllView = titleView.findViewById(R.id.select_all);
        selectAllView.setBackgroundView(titleView.findViewById(R.id.select_all_bg));
        selectAllView.setOnClickListener(this);
        selectCountView = titleView.findViewById(R.id.select_count);
        titleView.findViewById(R.id.select_delete).setOnClickListener(this);
        titleView.findViewById(R.id.select_share).setVisibility(View.GONE);
        titleView.findViewById(R.id.select_unhide).setVisibility(View.VISIBLE);
        titleView.findViewById(R.id.select_unhide).setOnClickListener(this);
        titleView.findViewById(R.id.select_menu).setOnClickListener(this);

        // Modes 0 and 1 use the plain page layout, mode 2 the tab layout
        int layoutMode = LayoutModeUtils.getMode(activity);
        if (layoutMode == 0 || layoutMode == 1) {
            pageView = activity.getLayoutInflater().inflate(R.layout.layout_privacy_page_item, null);
        } else if (layoutMode == 2) {
            pageView = activity.getLayoutInflater().inflate(R.layout.layout_privacy_page_item_tab, null);
        }

        retrieveTipLayout = pageView.findViewById(R.id.retrieve_tip_layout);
        pageView.findViewById(R.id.retrieve_button).setOnClickListener(this);
        refreshLayout = pageView.findViewById(R.id.swipe_refresh_layout);
        slidingSelectLayout = pageView.findViewById(R.id.sliding_select_layout);
        recyclerView = pageView.findViewById(R.id.recyclerview);
        refreshLayout.setRecyclerView(recyclerView);
        // Spacing of 2 for every item. The 16dp header decoration is created here but added only
        // in applyPageData, and only when ungrouped images exist.
        recyclerView.addItemDecoration(new GridSpaceDecoration(2));
        recyclerView.setFastToppingEnable(true);
        headerDecoration = new HeaderDecoration(DensityUtils.dp2px(activity, 16.0f));
        // The list starts hidden and is shown only once data has been applied.
        recyclerView.setVisibility(View.GONE);
        emptyView = pageView.findViewById(R.id.empty_view);
        emptyView.findViewById(R.id.import_privacy_button).setOnClickListener(this);
        ViewUtils.bindEmptyView(emptyView, new GroupEntity(12, activity.getString(R.string.privacy)));
        pageView.findViewById(R.id.close_security_tip).setOnClickListener(this);
        securityTipLayout = pageView.findViewById(R.id.set_security_tip_layout);
        // The tip's first visibility comes from the config flag, which the close button clears.
        securityTipLayout.setVisibility(GalleryConfig.securityTipEnabled ? View.VISIBLE : View.GONE);
        securityTipLayout.setOnClickListener(this);
        floatButtonLayout = pageView.findViewById(R.id.float_button_layout);
        addPrivacyView = pageView.findViewById(R.id.add_privacy_view);
        addPrivacyView.setOnClickListener(this);
        View findViewById = pageView.findViewById(R.id.new_privacy_folder);
        // Not every inflated layout contains this button, hence the null check.
        if (findViewById != null) {
            findViewById.setOnClickListener(this);
        }
    }

    private void applyLoadedImages(List<ImageEntity> list) {
        setImageList(list);
    }

    /**
     * Runs on the background executor. It scans the privacy folder, drops images already in the
     * hidden store, and posts the rest to the UI thread. An empty scan changes nothing and leaves
     * the flag false, so the next applyPageData scans again. For example, 5 scanned images of
     * which 3 are hidden leave 2 pending. A non-empty scan that is fully hidden still sets the
     * flag, and the tip then stays hidden.
     */
    private void loadImagesInBackground() {
        List<ImageEntity> imageList = new PrivacyFolderScanner(activity).scan();
        if (!imageList.isEmpty()) {
            loadingAlbums = true;
            // removeAll matches entries with ImageEntity.equals.
            imageList.removeAll(HiddenImageDao.getInstance().getHiddenImages());
            activity.runOnUiThread(() -> applyLoadedImages(imageList));
        }
    }

    /**
     * Clearing the flag before the refresh lets the next applyPageData rescan for anything still
     * left behind.
     */
    private void onRetrieveConfirmed() {
        loadingAlbums = false;
        refreshPage();
    }

    private void onDeleteResult(boolean deleted) {
        if (deleted) {
            reloadData();
        }
    }

    private void onUnhideResult(boolean unhidden) {
        if (unhidden) {
            reloadData();
        }
    }

    private void unhideImages(List<ImageEntity> targets, View anchor) {
        // A successful unhide reloads the adapter; a failure leaves the page unchanged.
        ImageOperations.unhide(activity, targets, success -> onUnhideResult(success));
    }

    /**
     * The operable list is built once, and the delete and unhide actions both capture that list.
     * With nothing operable, a toast is shown and no action runs.
     */
    private void onSelectionMenuClick(View view) {
        List<ImageEntity> operable = getOperableImages();
        if (operable.isEmpty()) {
            ToastUtils.show(activity, R.string.selected_picture);
            return;
        }
        int id = view.getId();
        if (id == R.id.select_delete) {
            ImageOperations.delete(activity, operable, success -> onDeleteResult(success));
        } else if (id == R.id.select_unhide) {
            new UnhideDialog(activity, anchor -> unhideImages(operable, anchor)).show();
        } else if (id == R.id.select_menu) {
            new SelectionMenu(activity, this).show(view);
        }
    }

    protected abstract void selectAll(boolean all);

    /**
     * Copies into a list this page owns instead of keeping the caller's list. The retrieve tip is
     * shown only when something is pending.
     */
    protected void setImageList(List<ImageEntity> list) {
        if (pendingImages == null) {
            pendingImages = new ArrayList<>();
        }
        pendingImages.clear();
        pendingImages.addAll(list);
        retrieveTipLayout.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
    }

    protected void loadImagesAsync() {
        // Skips scanning while earlier found images still wait for retrieval.
        if (loadingAlbums) {
            return;
        }
        BackgroundExecutor.getDefault().execute(() -> loadImagesInBackground());
    }

    protected abstract List<GroupEntity> getGroupList();

    protected abstract List<ImageEntity> getUngroupedImages();

    protected abstract GroupSelectionModel getSelectionModel();

    protected abstract ImageSelection getImageSelection();

    protected abstract List<ImageEntity> getSelectedImageList();

    protected abstract List<ImageEntity> getOperableImages();

    protected abstract void initAdapter();

    protected abstract void onItemsChanged();

    public void renameGroup(final GroupEntity groupEntity) {
        // The bucket's images are queried before the dialog opens, so the rename covers only the
        // images present at that moment.
        final List<ImageEntity> query = HiddenImageDao.getInstance().queryByBucket(groupEntity.getBucketName());
        GalleryDialog show = new RenameDialog(activity, 1, new RenameDialog.Callback() {
            @Override
            public void onInit(EditText editText) {
                editText.setText(groupEntity.getBucketName());
                editText.setSelectAllOnFocus(true);
                editText.setHint(R.string.new_folder_name);
                KeyboardUtils.showKeyboard(editText, PrivacyPage.this.activity);
            }

            @Override
            public void onConfirm(Dialog dialog, String text) {
                // The name is trimmed first: "  Trips " becomes "Trips". An empty result or a name
                // already used among the listed groups shows a toast and keeps the dialog open.
                String newName = text.trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show(activity, R.string.new_folder_name);
                } else if (GroupManager.containsName(newName, getGroupList())) {
                    ToastUtils.show(activity, R.string.already_exists);
                } else {
                    dialog.dismiss();
                    // The reload, the bucket record rename and AlbumChangeEvent all happen only
                    // when renaming the images succeeds.
                    if (HiddenImageDao.getInstance().renameAll(query, newName)) {
                        reloadData();
                        HiddenImageDao.getInstance().renameBucket(groupEntity, newName);
                        EventDispatcher.getInstance().post(new AlbumChangeEvent());
                    }
                }
            }
        });
        // Any exception while showing the dialog is caught and dropped.
        try {
            show.show();
        } catch (Exception e) {
        }
    }

    /**
     * Called on every select-mode change, so the counter and select-all start from zero each time.
     */
    protected void resetSelectCount() {
        selectCountView.setText(activity.getString(R.string.selected_count, 0));
        selectAllView.setSelected(false);
    }

    protected abstract void enterSelectMode();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Open popups are dismissed after the base teardown.
        if (firstPopup != null) {
            firstPopup.onDismiss();
        }
        if (secondPopup != null) {
            secondPopup.onDismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks arriving too quickly after the previous one are ignored entirely.
        if (!ViewUtils.isFastClick()) {
            if (view.getId() == R.id.retrieve_button) {
                new RetrieveDialog(activity, () -> onRetrieveConfirmed()).retrieve(pendingImages);
            } else if (view.getId() == R.id.close_security_tip) {
                GalleryConfig.securityTipEnabled = false;
                // Closing the tip turns it off through the static config flag and adds one to the
                // stored dismiss counter.
                SettingsManager.getInstance().setSecurityTipCount(SettingsManager.getInstance().getSecurityTipCount() + 1);
                securityTipLayout.setVisibility(View.GONE);
            } else if (view.getId() == R.id.set_security_tip_layout) {
                SecurityGuide.show(activity);
            } else if (view.getId() == R.id.add_privacy_view || view.getId() == R.id.import_privacy_button) {
                // This path has no permission request; PrivacyAlbumPage overrides it with one.
                if (((VaultActivity) activity).countLockedApps() >= 1) {
                    AddPrivacyActivity.start(activity, "");
                } else {
                    ToastUtils.show(activity, R.string.not_play_slide);
                }
            } else if (view.getId() == R.id.select_all) {
                // Toggles against the view's current selected state, which updateSelectCount keeps
                // in line with the selection.
                selectAll(!view.isSelected());
            } else if (view.getId() == R.id.new_privacy_folder) {
                if (!BaseGalleryActivity.requestGalleryPermission(activity)) {
                    if (((VaultActivity) activity).countLockedApps() < 1) {
                        ToastUtils.show(activity, R.string.not_play_slide);
                    } else {
                        activity.showNewPrivacyDialog();
                    }
                }
            } else {
                // Delete, unhide and the overflow button all end up here.
                onSelectionMenuClick(view);
            }
        }
    }

    @Override
    public void onMenuItemSelected(AppItem item, View viewFrom) {
        if (item.getId() == R.string.new_privacy_folder) {
            if (((VaultActivity) activity).countLockedApps() < 1) {
                ToastUtils.show(activity, R.string.not_play_slide);
            } else {
                activity.showNewPrivacyDialog();
            }
        } else if (item.getId() == R.string.select) {
            // Select mode is refused when the page lists neither groups nor single images.
            if (getUngroupedImages().size() == 0 && getGroupList().size() == 0) {
                ToastUtils.show(activity, R.string.not_play_slide);
            } else {
                enterSelectMode();
            }
        } else if (item.getId() == R.string.view_as) {
            new ViewAsDialog(activity, 1, new ViewAsDialog.Callback() {
                @Override
                public void onModeChanged(boolean z) {
                    // The view mode is stored, and ViewModeChangeEvent posted, only when it
                    // differs from the current setting.
                    if (z && SettingsManager.getInstance().getViewMode() != GalleryConfig.viewModeOn) {
                        SettingsManager.getInstance().setViewMode(GalleryConfig.viewModeOn);
                        EventDispatcher.getInstance().post(new ViewModeChangeEvent());
                    }
                    if (!z && SettingsManager.getInstance().getViewMode() != GalleryConfig.viewModeOff) {
                        SettingsManager.getInstance().setViewMode(GalleryConfig.viewModeOff);
                        EventDispatcher.getInstance().post(new ViewModeChangeEvent());
                    }
                }

                @Override
                public boolean isGridMode() {
                    return SettingsManager.getInstance().getViewMode() == GalleryConfig.viewModeOn;
                }
            }).show();
        } else if (item.getId() == R.string.sort_by) {
            // PrivacyPhotoPage and its subclasses pass 0 to the dialog; any other page passes 1.
            new SortDialog(activity, !(this instanceof PrivacyPhotoPage) ? 1 : 0).show();
        } else if (item.getId() == R.string.folder_sort_by) {
            new FolderSortDialog(activity).show();
        } else if (item.getId() == R.string.display_columns) {
            new DisplayColumnsDialog(activity, 1).show();
        } else if (item.getId() == R.string.play_slide_show) {
            // The slideshow needs a loaded, non-empty images list.
            if (images == null || images.size() == 0) {
                ToastUtils.show(activity, R.string.not_play_slide);
            } else {
                ((BasePreviewActivity) activity).showPreviewAtPosition(images, null);
            }
        } else if (item.getId() == R.string.main_rename) {
            try {
                // With no group selected, get(0) throws and the catch only prints the trace, so no
                // dialog opens.
                renameGroup(getSelectionModel().getSelectedGroups().get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (item.getId() == R.string.move_to_folder) {
            MoveToPrivacyAlbumActivity.start(activity, getOperableImages());
        } else if (item.getId() == R.string.main_share) {
            List<ImageEntity> operableImages = getOperableImages();
            // Share gets a fresh ImageSelection that holds the operable images and the explicitly
            // selected images separately.
            ImageSelection imageSelection = new ImageSelection();
            imageSelection.setOperableImages(operableImages);
            imageSelection.setSelectedImages(getSelectedImageList());
            ShareActivity.start(activity, images, imageSelection);
        } else if (item.getId() == R.string.set_up_photos) {
            // Uses the first of the selected single images.
            ImageOperations.setAsWallpaper(activity, getSelectedImageList().get(0));
        } else if (item.getId() == R.string.security_settings) {
            AndroidUtil.start(activity, SecuritySettingActivity.class);
        }
    }
}
