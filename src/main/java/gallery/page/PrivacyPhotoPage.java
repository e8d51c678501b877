/*
 * Private-media page that shows private folders (groups) and the images without a bucket name, all
 * through one GalleryAdapter. queryData builds a PageData from HiddenImageDao and GroupManager.
 * applyPageData hands it to the adapter and to the static GroupManager.groups, then starts the
 * folder scan. The page registers on EventDispatcher in onCreateView and unregisters in onDestroy.
 * Album, data, media, date-view and sort events refresh the page, and column events recompute the
 * grid span.
 */
package gallery.page;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;

import adapter.GalleryAdapter;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryItemDecoration;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectCallback;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import app.db.HiddenImageDao;

import event.AlbumChangeEvent;
import event.AlbumColumnsChangeEvent;
import event.ColumnsChangeEvent;
import event.DataChangeEvent;
import event.DateViewChangeEvent;
import bus.EventDispatcher;
import event.MediaChangeEvent;
import event.PrivacySortChangeEvent;
import event.SecuritySetFinishEvent;

import helper.GalleryConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import data.GroupManager;
import model.GroupSelectionModel;
import model.ImageSelection;

import util.CollectionUtils;

public class PrivacyPhotoPage extends PrivacyAlbumPage {
    protected GalleryAdapter adapter;

    public PrivacyPhotoPage(BaseGalleryActivity baseActivity) {
        super(baseActivity);
    }

    @Override
    protected void selectAll(boolean all) {
        adapter.selectAll(all);
    }

    @Override
    protected List<GroupEntity> getGroupList() {
        return adapter.getGroupList();
    }

    @Override
    protected List<ImageEntity> getUngroupedImages() {
        return adapter.getUngroupedImages();
    }

    @Override
    protected GroupSelectionModel getSelectionModel() {
        return adapter.getSelectionModel();
    }

    @Override
    protected ImageSelection getImageSelection() {
        return adapter.getImageSelection();
    }

    @Override
    protected List<ImageEntity> getSelectedImageList() {
        // Returns a copy, so callers can change it without touching the selection.
        return new ArrayList(adapter.getImageSelection().getSelectedImages());
    }

    @Override
    protected List<ImageEntity> getOperableImages() {
        // Selected single images plus every image of the selected groups. Group id 100 adds
        // queryImages(true) and is removed before queryImagesIn, so it is not queried again. The
        // loop stops at the first such group. For example, images A and B with groups 100 and 7
        // give A, B, the id-100 images and group 7's images.
        List<ImageEntity> arrayList = new ArrayList(adapter.getImageSelection().getSelectedImages());
        if (CollectionUtils.size(getSelectionModel().getSelectedGroups()) > 0) {
            List<GroupEntity> arrayList2 = new ArrayList(getSelectionModel().getSelectedGroups());
            Iterator<GroupEntity> it = arrayList2.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                } else if (it.next().getId() == 100) {
                    arrayList.addAll(HiddenImageDao.getInstance().queryImages(true));
                    it.remove();
                    break;
                }
            }
            arrayList.addAll(HiddenImageDao.getInstance().queryImagesIn(arrayList2));
        }
        return arrayList;
    }

    @Override
    protected void initAdapter() {
        // The adapter and its listeners are set up only once. The touch helper, layout manager and
        // decoration after this block are added on every call.
        if (adapter == null) {
            adapter = new GalleryAdapter(activity);
            adapter.setSlidingSelectLayout(slidingSelectLayout);
            recyclerView.setAdapter(adapter);
            adapter.getImageSelection().setSelectListener(selectListener);
            adapter.getSelectionModel().addListener(groupSelectListener);
        }
        SlidingSelectCallback slidingSelectCallback = new SlidingSelectCallback(new SlidingSelectCallback.SelectChecker() {
            @Override
            public boolean canSelect(int i) {
                // Only image items can be drag-selected, and position 1 is excluded in pick mode.
                return !(i == 1 && BaseGalleryActivity.isPickMode()) && adapter.isImageItem(i);
            }
        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(slidingSelectCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        slidingSelectCallback.setLongPressEnabled(false);
        adapter.attachItemTouch(recyclerView, itemTouchHelper);
        // The span count is columns times groupMode, so both item widths divide it evenly.
        gridLayoutManager = new GridLayoutManager(activity, GalleryConfig.columns * GalleryConfig.groupMode);
        recyclerView.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Headers take the full width. An image takes spanCount/groupMode spans and any
                // other item takes spanCount/columns. For example, 4 columns and mode 3 give 12
                // spans: images take 4 (3 per row) and groups take 3 (4 per row).
                if (adapter.isHeaderItem(i)) {
                    return gridLayoutManager.getSpanCount();
                }
                if (adapter.isImageItem(i)) {
                    return gridLayoutManager.getSpanCount() / GalleryConfig.groupMode;
                }
                return gridLayoutManager.getSpanCount() / GalleryConfig.columns;
            }
        });
        recyclerView.addItemDecoration(new GalleryItemDecoration(activity, adapter));
    }

    @Override
    protected void onItemsChanged() {
        adapter.notifyDataChanged();
    }

    @Override
    protected void enterSelectMode() {
        adapter.enterSelectMode();
    }

    @Override
    public void onCreateView(ViewGroup viewGroup) {
        super.onCreateView(viewGroup);
        EventDispatcher.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        EventDispatcher.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected Object queryData() {
        PageData pageData = new PageData();
        // Images with an empty bucket name count as ungrouped and are grouped separately for
        // display.
        pageData.images = HiddenImageDao.getInstance().queryImages(false);
        pageData.unlocatedImages = new ArrayList<>();
        for (ImageEntity imageEntity : pageData.images) {
            if (TextUtils.isEmpty(imageEntity.getBucketName())) {
                pageData.unlocatedImages.add(imageEntity);
            }
        }
        pageData.imageGroups = GroupManager.buildImageGroups(pageData.unlocatedImages);
        pageData.groups = GroupManager.getAllGroups();
        return pageData;
    }

    @Override
    public boolean onBackPressed() {
        // Outside select mode, back is left to the caller. Inside it, refreshing the adapter
        // leaves select mode and the press is consumed.
        if (!adapter.getImageSelection().isSelectMode()) {
            return false;
        }
        adapter.refresh();
        return true;
    }

    @Subscribe
    public void onAlbumChange(AlbumChangeEvent albumChangeEvent) {
        refreshPage();
    }

    @Subscribe
    public void onAlbumColumnsChange(AlbumColumnsChangeEvent albumColumnsChangeEvent) {
        GridLayoutManager gridLayoutManager2 = gridLayoutManager;
        if (gridLayoutManager2 != null) {
            // The span lookup reads GalleryConfig on every call, so resetting the count is enough
            // for item sizes to follow.
            gridLayoutManager2.setSpanCount(GalleryConfig.columns * GalleryConfig.groupMode);
        }
    }

    @Subscribe
    public void onColumnsChange(ColumnsChangeEvent columnsChangeEvent) {
        GridLayoutManager gridLayoutManager2 = gridLayoutManager;
        if (gridLayoutManager2 != null) {
            gridLayoutManager2.setSpanCount(GalleryConfig.columns * GalleryConfig.groupMode);
            // Unlike the album-columns event, a columns change also makes the adapter refresh its
            // columns.
            adapter.refreshColumns();
        }
    }

    @Subscribe
    public void onDataChange(DataChangeEvent dataChangeEvent) {
        refreshPage();
    }

    @Subscribe
    public void onDataChange(MediaChangeEvent mediaChangeEvent) {
        refreshPage();
    }

    @Subscribe
    public void onDateViewChange(DateViewChangeEvent dateViewChangeEvent) {
        refreshPage();
    }

    @Subscribe
    public void onPrivacySortChange(PrivacySortChangeEvent privacySortChangeEvent) {
        refreshPage();
    }

    @Subscribe
    public void onSecuritySetFinish(SecuritySetFinishEvent securitySetFinishEvent) {
        View view = securityTipLayout;
        if (view != null) {
            // Once security setup finishes, the tip no longer applies and is hidden.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected void applyPageData(Object obj) {
        PageData pageData = (PageData) obj;
        images = pageData.images;
        adapter.setData(pageData.groups, pageData.imageGroups);
        // Publishes the loaded groups statically, where other code using GroupManager can read
        // them.
        GroupManager.groups = pageData.groups;
        recyclerView.setEmptyView(emptyView);
        List<ImageGroupEntity> list = pageData.imageGroups;
        // With no groups and no ungrouped images, the floating button is hidden. Otherwise it is
        // shown only outside select mode.
        if (pageData.groups.isEmpty() && list.isEmpty()) {
            floatButtonLayout.setVisibility(View.GONE);
        } else if (!adapter.getImageSelection().isSelectMode()) {
            floatButtonLayout.setVisibility(View.VISIBLE);
        }
        // The decoration is removed first so repeated applies never stack it. It is re-added only
        // when ungrouped images exist.
        recyclerView.removeItemDecoration(headerDecoration);
        if (!(list == null || list.isEmpty())) {
            recyclerView.addItemDecoration(headerDecoration);
        }
        AutoRefreshLayout autoRefreshLayout = refreshLayout;
        if (autoRefreshLayout != null) {
            autoRefreshLayout.setRefreshing(false);
        }
        // Every apply starts a folder scan, unless earlier found images still await retrieval.
        loadImagesAsync();
    }

    @Override
    public int scrollToImage(ImageEntity imageEntity) {
        GalleryAdapter galleryAdapter = adapter;
        GalleryRecyclerView galleryRecyclerView;
        int i = 0;
        // Returns 0 when the adapter or the recycler view is null. Otherwise it returns the
        // adapter index, which may be negative when the image is missing; it scrolls only for an
        // index of 0 or more.
        if (!(galleryAdapter == null || (galleryRecyclerView = recyclerView) == null || (i = galleryAdapter.indexOfImage(imageEntity)) < 0)) {
            recyclerView.scrollToPosition(i);
        }
        return i;
    }

    @Override
    public void reloadData() {
        // Reloading goes through adapter.refresh, the same call onBackPressed uses to leave select
        // mode.
        adapter.refresh();
    }
}
