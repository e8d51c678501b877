/*
 * Shows the trash as a grid and lets the user select items to restore or delete forever. It
 * reloads after data or album events, confirmed dialogs and changes to the trash-days setting.
 * Each reload takes the same path: the executor runs run(), which reads the list, and updateItems
 * and setItems then pass it to the adapter on the UI thread and toggle the header buttons. The
 * adapter owns both the list and the selection. Its selection callbacks keep the count text, the
 * select-all state and the flipper page in step. Dialogs get copies of the item lists and report
 * back through the confirm callbacks.
 */
package com.prisario.gallery.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.lb.library.AndroidUtil;

import app.res.LayoutIds;
import app.res.ResourceIdsThree;
import app.res.StringIds;

import menu.MenuActions;

import adapter.TrashAdapter;

import java.util.ArrayList;
import java.util.List;

import model.LoadHelper;

import event.AlbumChangeEvent;
import event.DataChangeEvent;
import bus.EventDispatcher;

import app.db.HiddenImageDao;

import menu.AppItem;
import menu.AppItemActions;
import menu.ItemPopupMenu;

import dialog.DialogUtils;
import helper.ViewUtils;
import helper.GalleryConfig;

import util.ToastUtils;

import executor.BackgroundExecutor;

/**
 * The activity is its own Runnable. run() reads the trash list from HiddenImageDao, so every
 * reload path hands `this` to BackgroundExecutor to keep that read off the UI thread.
 */
public class TrashActivity extends BaseGalleryActivity implements AppItemActions.ItemActionListener, View.OnClickListener, Runnable, LoadHelper.Listener {

    private ViewFlipper viewFlipper;
    private ImageView backButton;
    private TextView tipText;
    private SlidingSelectLayout slidingSelectLayout;
    private GalleryRecyclerView galleryRecyclerView;
    private View emptyView;
    private ImageView emptyIcon;
    private int lastSetting;
    private ColorImageView selectAllButton;
    private TextView selectedCountText;
    private TextView deleteButton;
    private TextView restoreButton;
    private TextView emptyTrashButton;
    /**
     * Created once in setupRecyclerView and holds both the list and the selection, so the click
     * and menu handlers read items from it rather than from the DAO.
     */
    private TrashAdapter adapter;
    /**
     * True until the first load has been shown. While it is true, setItems scrolls once through
     * scrollAfterLoad, and the empty view is attached only after that scroll.
     */
    private boolean scrollToEndPending;

    @Override
    protected boolean shouldRegisterPrivacy() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.trashActivity;
    }

    @Override
    protected void onInitView(View rootView, Bundle savedInstanceState) {
        // Set before setupRecyclerView queues the first load, so the first setItems call scrolls
        // instead of attaching the empty view at once.
        scrollToEndPending = true;
        viewFlipper = findViewById(ResourceIdsThree.resUpperX4);
        backButton = findViewById(ResourceIdsThree.resLowerQ);
        ((TextView) findViewById(ResourceIdsThree.resUpperW4)).setText(StringIds.trashTitle);
        emptyIcon = findViewById(ResourceIdsThree.resLowerO1);
        // Remembered so onResume can tell whether trashDays changed while this screen was in the
        // background.
        lastSetting = GalleryConfig.trashDays;
        selectAllButton = findViewById(ResourceIdsThree.resLowerI3);
        selectAllButton.setBackgroundView(findViewById(ResourceIdsThree.resLowerJ3));
        selectedCountText = findViewById(ResourceIdsThree.resLowerK3);
        deleteButton = findViewById(ResourceIdsThree.resLowerL3);
        restoreButton = findViewById(ResourceIdsThree.resLowerR3);
        restoreButton.setText(StringIds.restoreLabel);
        emptyTrashButton = findViewById(ResourceIdsThree.resLowerP1);
        findViewById(ResourceIdsThree.resLowerP3).setVisibility(View.GONE);
        tipText = findViewById(ResourceIdsThree.resUpperY4);
        slidingSelectLayout = findViewById(ResourceIdsThree.resLowerY3);
        galleryRecyclerView = findViewById(ResourceIdsThree.resUpperX2);
        galleryRecyclerView.addItemDecoration(new SpaceItemDecoration(2));
        galleryRecyclerView.setVisibility(View.GONE);
        emptyView = findViewById(ResourceIdsThree.resUpperJ0);
        ViewUtils.bindEmptyView(emptyView, new GroupEntity(13, getString(StringIds.trashTitle)));
        setupRecyclerView();
        setClickListeners();
    }

    private void setupRecyclerView() {
        // The column count is read from GalleryConfig on every call, but the adapter below is
        // created only when none exists. A repeated call replaces the layout manager and keeps the
        // adapter and its selection.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, GalleryConfig.gridColumns);
        galleryRecyclerView.setLayoutManager(gridLayoutManager);
        if (adapter == null) {
            adapter = new TrashAdapter(this);
            adapter.bind(slidingSelectLayout, galleryRecyclerView);
            galleryRecyclerView.setAdapter(adapter);
            // Registers this activity as the selection listener, so selection changes reach it.
            adapter.getSelection().setListener(this);
        }
        // Queues the first load: run() executes on the executor's thread and posts its result back
        // to the UI thread.
        BackgroundExecutor.getDefault().execute(this);
    }

    private void setClickListeners() {
        backButton.setOnClickListener(this);
        emptyIcon.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
        emptyTrashButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // While selection mode is active, back only leaves selection mode, and a second back
        // closes the screen.
        if (adapter.getSelection().isSelecting()) {
            adapter.clearSelection();
        } else {
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIdsThree.resLowerO1) {
            // Opens a popup menu with this activity as both its context and its item-action
            // listener.
            new ItemPopupMenu(this, this).show(view);
            return;
        } else if (id == ResourceIdsThree.resLowerP1) {
            // Takes a copy of all items, not of the selection. With no items a toast is shown
            // instead. The dialog gets a null callback, so nothing here clears the selection or
            // queues a reload afterwards.
            ArrayList allSelected = new ArrayList<>(adapter.getAllItems());
            if (adapter.getAllItems().size() == 0) {
                ToastUtils.show(this, StringIds.selectItemFirst);
                return;
            }
            DialogUtils.showRestoreDialog(this, allSelected, null);
            return;
        } else if (id == ResourceIdsThree.resLowerQ) {
            AndroidUtil.end(this);
            return;
        } else if (id == ResourceIdsThree.resLowerI3) {
            // Toggles by passing the inverse of the button's selected state, which
            // onSelectionChanged keeps in step with the adapter.
            adapter.setAllSelected(!view.isSelected());
            return;
        } else if (id == ResourceIdsThree.resLowerL3) {
            // Only the selected items are offered for permanent deletion. The copy keeps the
            // dialog's list fixed even if the selection changes while it is open.
            ArrayList selected = new ArrayList<>(adapter.getSelection().getSelectedItems());
            if (!selected.isEmpty()) {
                DialogUtils.showDeleteForeverDialog(this, selected, this::onDeleteAllConfirmed);
                return;
            } else {
                ToastUtils.show(this, StringIds.selectItemFirst);
                return;
            }
        } else if (id != ResourceIdsThree.resLowerR3) {
            return;
        }
        // Restore works on a snapshot of the selection, and confirming clears the selection in
        // onRestoreSelectedConfirmed.
        ArrayList restoreSelected = new ArrayList<>(adapter.getSelection().getSelectedItems());
        if (restoreSelected.isEmpty()) {
            ToastUtils.show(this, StringIds.selectItemFirst);
        } else {
            DialogUtils.showRestoreDialog(this, restoreSelected, this::onRestoreSelectedConfirmed);
        }
    }

    /**
     * Clears the selection before the list is replaced. The reload is handed to the executor, so
     * the DAO read stays off the UI thread. The DataChangeEvent is then posted for other listeners.
     */
    private void onDeleteAllConfirmed(boolean confirmed) {
        if (confirmed) {
            adapter.clearSelection();
            BackgroundExecutor.getDefault().execute(this);
            EventDispatcher.getDefault().post(DataChangeEvent.of(0));
        }
    }

    private void onRestoreSelectedConfirmed(boolean confirmed) {
        // Only the selection is cleared here; no reload is queued from this callback.
        if (confirmed) {
            adapter.clearSelection();
        }
    }

    /**
     * Any data or album change queues a full reload of the trash list from the DAO.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onDataChange(DataChangeEvent event) {
        BackgroundExecutor.getDefault().execute(this);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onDataChange(AlbumChangeEvent event) {
        BackgroundExecutor.getDefault().execute(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without an adapter there is nothing to reload, so only the tip below is refreshed.
        if (adapter != null) {
            int previous = lastSetting;
            int current = GalleryConfig.trashDays;
            // Reload when the setting was changed elsewhere
            if (previous != current) {
                lastSetting = current;
                BackgroundExecutor.getDefault().execute(this);
            }
        }
        // A trashDays of -1 hides the tip. Any other value is formatted into it.
        tipText.setText(getString(StringIds.trashCountTip, new Object[]{GalleryConfig.trashDays}));
        // For example, trashDays 30 shows the tip with 30 formatted into it, and -1 hides it.
        tipText.setVisibility(GalleryConfig.trashDays == -1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onMenuItemClick(AppItem appItem, View view) {
        // Empty trash and restore both need a non-empty list. With no items they fall through to
        // the noItems toast at the end, while menuMore and unknown ids return without a toast.
        if (appItem.getId() == StringIds.emptyTrash) {
            if (adapter.getAllItems().size() != 0 && adapter.getAllItems().size() != 0) {
                // Emptying goes straight to the adapter, with no confirmation dialog.
                adapter.emptyTrash();
                return;
            }
        } else if (appItem.getId() == StringIds.restore) {
            List allSelected = adapter.getAllItems();
            if (allSelected.size() != 0) {
                // Restores every item in the list, not only the selection, and queues a reload
                // once confirmed through onRestoreAllConfirmed.
                DialogUtils.showRestoreDialog(this, allSelected, this::onRestoreAllConfirmed);
                return;
            }
        } else {
            if (appItem.getId() == StringIds.menuMore) {
                MenuActions.openMore(this);
            }
            return;
        }
        ToastUtils.show(this, StringIds.noItems);
    }

    @Override
    public void selectAll() {
        // Selects every item through the adapter, which owns the selection state.
        adapter.selectAll();
    }

    private void onRestoreAllConfirmed(boolean confirmed) {
        if (confirmed) {
            BackgroundExecutor.getDefault().execute(this);
        }
    }

    @Override
    public List<AppItem> getTimelineItems() {
        // Three entries, always in this order. TrashActivityEx overrides this list.
        List<AppItem> items = new ArrayList<>();
        items.add(AppItem.create(StringIds.emptyTrash));
        items.add(AppItem.create(StringIds.restore));
        items.add(AppItem.create(StringIds.menuMore));
        return items;
    }

    @Override
    public void onSelectionChanged(int selectedCount) {
        selectedCountText.setText(getString(StringIds.selectedCount, new Object[]{selectedCount}));
        // The select-all button is checked only when the selected count equals the item count:
        // with 12 items, 12 selected checks it and 11 unchecks it.
        setSelectAllChecked(selectedCount == adapter.getItemCount());
    }

    private void setItems(List<ImageEntity> items) {
        adapter.setData(items);
        if (scrollToEndPending) {
            // On the first load only, the scroll is posted to the view's queue so it runs after
            // this data update. Later loads attach the empty view directly.
            galleryRecyclerView.post(this::scrollAfterLoad);
        } else {
            galleryRecyclerView.setEmptyView(emptyView);
        }
    }

    private void scrollAfterLoad() {
        // With reverseOrder the grid jumps to the last position, for example 39 of 40 items.
        // Otherwise it jumps to position 0.
        galleryRecyclerView.scrollToPosition(GalleryConfig.reverseOrder ? adapter.getItemCount() - 1 : 0);
        // Cleared here so later loads skip the scroll.
        scrollToEndPending = false;
        galleryRecyclerView.setEmptyView(emptyView);
    }

    @Override
    public void run() {
        List items = HiddenImageDao.getInstance().getTrashedImages();
        // Views may be touched only on the main thread, so the result read on the worker thread is
        // posted back with runOnUiThread.
        runOnUiThread(() -> updateItems(items));
    }

    private void updateItems(List<ImageEntity> items) {
        setItems(items);
        // An empty list hides the overflow icon and the empty-trash button, so no list-wide
        // actions are offered when there is nothing to act on.
        int visibility = items.size() == 0 ? View.GONE : View.VISIBLE;
        emptyIcon.setVisibility(visibility);
        emptyTrashButton.setVisibility(visibility);
    }

    private void setSelectAllChecked(boolean checked) {
        selectAllButton.setSelected(checked);
    }

    @Override
    public void switchEmptyState(boolean isEmpty) {
        // Child 1 of the flipper is shown when the list is empty, child 0 otherwise.
        viewFlipper.setDisplayedChild(isEmpty ? 1 : 0);
        // Every switch resets the header to zero selected and unchecks select-all.
        resetSelectionUi();
    }

    private void resetSelectionUi() {
        selectedCountText.setText(getString(StringIds.selectedCount, new Object[]{0}));
        selectAllButton.setSelected(false);
    }
}
