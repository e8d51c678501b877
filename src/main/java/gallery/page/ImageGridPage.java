/*
 * Grid page that lists one fixed group's images under section headers, with a select bar for
 * delete, share and further bulk actions. The constructor builds the select bar and the recycler
 * page, then the grid manager and an ImageGroupAdapter whose SelectionHelper calls back into this
 * page. Those callbacks update the count text, the select-all button and the isSecret flag that
 * picks the secret menu label. Data comes from MediaRepository through loadData and arrives in
 * onDataLoaded, which refills the groups list and hands it to the adapter. Between onStart and
 * onStop the page is registered on EventBus, and any data, image or group change event triggers a
 * reload.
 */
package gallery.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import adapter.ImageGroupAdapter;

import app.res.LayoutIds;
import app.res.ResourceIdsThree;
import app.res.StringIds;

import com.prisario.gallery.activity.DetailActivity;
import com.prisario.gallery.activity.MoveToAlbumActivity;
import com.prisario.gallery.activity.ShareActivity;
import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.base.BasePreviewActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.GroupItemDecoration;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import bus.EventDispatcher;
import data.MediaRepository;

import helper.GalleryConfig;
import helper.MediaOperations;

import menu.ActionPopup;
import menu.AppItem;

import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.GroupChangeEvent;
import event.ImageChangeEvent;

import selection.SelectionHelper;

import util.ToastUtils;

public class ImageGridPage extends BasePage implements SelectionHelper.Listener {
    private AutoRefreshLayout refreshLayout;
    private SlidingSelectLayout selectLayout;
    private GalleryRecyclerView recyclerView;
    private ImageGroupAdapter adapter;
    private boolean isSecret;
    private final List<ImageGroupEntity> groups = new ArrayList<>();
    private final GroupEntity group;
    private GridLayoutManager layoutManager;
    private boolean firstLoad;
    private TextView countText;
    private ColorImageView selectButton;
    private View emptyView;

    public ImageGridPage(BaseGalleryActivity activity) {
        super(activity);
        // The group is built here rather than passed in, so this page always loads the same group,
        // labelled with the videos string.
        group = new GroupEntity(3, activity.getString(StringIds.videos));
        firstLoad = true;
        // setupViews must come first because setupRecyclerView uses the recyclerView and
        // selectLayout that setupViews looks up.
        setupViews();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        layoutManager = new GridLayoutManager(activity, GalleryConfig.gridColumns);
        recyclerView.setLayoutManager(layoutManager);
        // Header rows take the whole row so each section title sits on its own line. With 4
        // columns, a header gets span 4 and each image gets span 1. The lookup reads the adapter
        // field when it is called, by which time the adapter below has been assigned.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        // The guard keeps a single adapter and selection listener if this runs again, but the
        // decoration below is added on every call.
        if (adapter == null) {
            adapter = new ImageGroupAdapter(activity, group);
            adapter.bindSlidingSelect(selectLayout, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.getSelectionHelper().setListener(this);
        }
        recyclerView.addItemDecoration(new GroupItemDecoration(activity, adapter));
    }

    private void setupViews() {
        selectBarView = activity.getLayoutInflater().inflate(LayoutIds.selectBar, null);
        selectButton = selectBarView.findViewById(ResourceIdsThree.selectAll);
        selectButton.setBackgroundView(selectBarView.findViewById(ResourceIdsThree.selectAllBackground));
        selectButton.setOnClickListener(this);
        countText = selectBarView.findViewById(ResourceIdsThree.selectCount);
        selectBarView.findViewById(ResourceIdsThree.selectDelete).setOnClickListener(this);
        selectBarView.findViewById(ResourceIdsThree.selectShare).setOnClickListener(this);
        selectBarView.findViewById(ResourceIdsThree.selectMore).setOnClickListener(this);
        contentView = activity.getLayoutInflater().inflate(LayoutIds.recyclerPage, null);
        refreshLayout = contentView.findViewById(ResourceIdsThree.refreshLayout);
        selectLayout = contentView.findViewById(ResourceIdsThree.slidingSelectLayout);
        recyclerView = contentView.findViewById(ResourceIdsThree.recyclerView);
        refreshLayout.setTargetView(recyclerView);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        recyclerView.setVisibility(View.GONE);
        emptyView = contentView.findViewById(ResourceIdsThree.emptyView);
    }

    /**
     * Delete callback: select mode is left only when the operation passes true; otherwise the
     * selection stays.
     */
    private void refreshIf(boolean refresh) {
        if (refresh) {
            adapter.exitSelectMode();
        }
    }

    private void scrollToInitialPosition() {
        // On the first load this scrolls to the last item when GalleryConfig.scrollToEnd is set,
        // or else to the top. Clearing firstLoad means later loads keep the current position, and
        // the empty view is attached only after this scroll.
        recyclerView.scrollToPosition(GalleryConfig.scrollToEnd ? adapter.getItemCount() - 1 : 0);
        firstLoad = false;
        recyclerView.setEmptyView(emptyView);
    }

    /**
     * Completion callback for move-all, which needs no follow-up on this page.
     */
    private static void noOp() {
    }

    private void refreshData() {
        adapter.exitSelectMode();
    }

    @Override
    public void onRefresh() {
        // The refresh spinner is stopped later, in onDataLoaded, once the reload delivers data.
        adapter.refresh();
    }

    @Override
    public void onStart(ViewGroup group) {
        super.onStart(group);
        // Paired with the unregister in onStop, so change events reload the page only while it is
        // shown.
        EventDispatcher.getDefault().register(this);
    }

    @Override
    public void onSelectionChanged(int count) {
        countText.setText(activity.getString(StringIds.selectedCount, count));
        // Select-all shows as checked only when every image is selected: 12 of 12 sets it, while
        // 11 of 12 clears it.
        selectButton.setSelected(count == adapter.getImageCount());
        // Cached so getBottomActions can label the secret action for the current selection.
        isSecret = adapter.getSelectionHelper().isAllSecret();
    }

    @Override
    public void onStop() {
        EventDispatcher.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        refreshLayout.setSelectModel(selectMode);
        ((VideoAlbumActivity) activity).toggleContentView(selectMode);
        updateSelectionText();
    }

    @Override
    public List<AppItem> getTopActions() {
        List<AppItem> list = new ArrayList<>();
        list.add(AppItem.create(StringIds.select));
        list.add(AppItem.createGroup(StringIds.sortBy));
        list.add(AppItem.createGroup(StringIds.viewAs));
        list.add(AppItem.create(StringIds.createAlbum));
        list.add(AppItem.create(StringIds.moveAll));
        list.add(AppItem.create(StringIds.slideshow));
        list.add(AppItem.create(StringIds.settings));
        return list;
    }


    @Override
    public List<AppItem> getBottomActions() {
        List<AppItem> list = new ArrayList<>();
        list.add(AppItem.create(StringIds.copyToAlbum));
        list.add(AppItem.create(StringIds.moveToAlbum));
        list.add(AppItem.create(StringIds.moveImages));
        // The label follows isSecret from the latest selection change, and handleMenuClick then
        // applies the opposite state.
        list.add(AppItem.create(isSecret ? StringIds.removeFromSecret : StringIds.addToSecret));
        list.add(AppItem.create(StringIds.details));
        return list;
    }

    @Override
    protected Object loadData() {
        return MediaRepository.getInstance().loadImageGroups(group);
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves select mode and consumes the press; only outside select mode does it
        // pass to the host.
        if (adapter.getSelectionHelper().isSelectMode()) {
            adapter.exitSelectMode();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIdsThree.selectAll) {
            adapter.selectAll(!v.isSelected());
            return;
        } else if (id == ResourceIdsThree.selectDelete) {
            // A copy of the selection, so the delete works on a fixed list even if the selection
            // changes meanwhile.
            List<ImageEntity> selectedImages = new ArrayList<>(adapter.getSelectionHelper().getSelected());
            if (!selectedImages.isEmpty()) {
                MediaOperations.delete(activity, selectedImages, this::refreshIf);
                return;
            }

        } else if (id == ResourceIdsThree.selectShare) {
            if (!adapter.getSelectionHelper().getSelected().isEmpty()) {
                ShareActivity.open(activity, adapter.getImages(), adapter.getSelectionHelper());
                return;
            }
        } else if (id == ResourceIdsThree.selectMore) {
            if (!adapter.getSelectionHelper().getSelected().isEmpty()) {
                new ActionPopup(activity, this).show(v);
                return;
            }
        } else {
            return;
        }
        // Reached only when delete, share or more was pressed with nothing selected, because
        // select-all and unknown ids return earlier.
        ToastUtils.show(activity, StringIds.noneSelected);
    }

    @org.greenrobot.eventbus.Subscribe
    public void onColumnsChange(ColumnsChangeEvent event) {
        // Skipped until the grid manager exists; the new span count is read from GalleryConfig.
        if (layoutManager != null) {
            layoutManager.setSpanCount(GalleryConfig.gridColumns);
            adapter.onColumnsChanged();
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void onDataChange(DataChangeEvent event) {
        reload();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onDataChange(ImageChangeEvent event) {
        reload();
    }

    @org.greenrobot.eventbus.Subscribe
    public void onDataChange(GroupChangeEvent event) {
        reload();
    }

    @Override
    public void onActionClick(AppItem item, View view) {
        if (item.getId() == StringIds.select) {
            // Select, slideshow and move-all each need at least one image; with none, control
            // falls through to the no-items toast.
            if (adapter.getImages().size() != 0) {
                adapter.enterSelectMode();
                return;
            }
        } else if (item.getId() == StringIds.slideshow) {
            if (adapter.getImages().size() != 0) {
                ((BasePreviewActivity) activity).showPreviewAtPosition(adapter.getImages(), null);
                return;
            }
        } else if (item.getId() == StringIds.moveAll) {
            List<ImageEntity> list = adapter.getImages();
            if (list.size() != 0) {
                activity.showMoveDialog(group.getBucketName(), list, true, ImageGridPage::noOp);
                return;
            }
        } else {
            // Any other id is treated as a selection action from the popup and returns without a
            // toast.
            handleMenuClick(item);
            return;
        }
        ToastUtils.show(activity, StringIds.noItems);
    }

    private void handleMenuClick(AppItem item) {
        // Snapshot of the selection, taken before any operation can change it.
        List<ImageEntity> selectedItems = new ArrayList<>(adapter.getSelectionHelper().getSelected());
        if (item.getId() == StringIds.copyToAlbum) {
            MoveToAlbumActivity.open(activity, selectedItems, true);
        } else if (item.getId() == StringIds.moveToAlbum) {
            MoveToAlbumActivity.open(activity, selectedItems, false);
        } else if (item.getId() == StringIds.moveImages) {
            activity.moveImagesWithCallback(selectedItems, this::refreshData);
        } else if (item.getId() == StringIds.removeFromSecret || item.getId() == StringIds.addToSecret) {
            // Passing !isSecret flips the state, so an all-secret selection becomes non-secret and
            // any other becomes secret. Select mode ends only when the call returns true.
            if (MediaOperations.setSecret(activity, selectedItems, !isSecret)) {
                adapter.exitSelectMode();
            }
        } else if (item.getId() == StringIds.details) {
            DetailActivity.launchDetail(activity, selectedItems);
        }
    }

    private void updateSelectionText() {
        countText.setText(activity.getString(StringIds.selectedCount, 0));
        selectButton.setSelected(false);
    }

    @Override
    protected void onDataLoaded(Object result) {
        // The final list is cleared and refilled rather than replaced.
        groups.clear();
        // Unchecked cast of what loadData returned from the repository.
        groups.addAll((List<ImageGroupEntity>) result);
        adapter.setGroups(groups);
        if (firstLoad) {
            // Posted so the first scroll runs after the recycler has laid out the new groups.
            this.recyclerView.post(this::scrollToInitialPosition);
        } else {
            recyclerView.setEmptyView(emptyView);
        }
        ((VideoAlbumActivity) activity).updateCount(adapter.getImageCount());
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public int scrollToImage(ImageEntity image) {
        // Returns 0 while views or adapter are missing; otherwise it returns the adapter index,
        // and a negative index means no scroll.
        if (adapter == null || recyclerView == null) {
            return 0;
        }
        int position = adapter.indexOf(image);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }
}
