/*
 * Abstract page that shows one album's images in a grid and reports selection changes to the
 * hosting album activity. The constructor stores the group and mode, inflates the recycler page
 * layout, links the refresh layout to the recycler and then calls the setupRecycler hook. By the
 * time that hook runs, every view field is already set. Subclasses supply the adapter, data
 * loading and selection queries, and a pull-to-refresh reaches them through onRefresh and
 * reloadData.
 */
package gallery.page;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import app.res.LayoutIds;
import app.res.ResourceIdsThree;

import com.prisario.gallery.activity.AlbumImageActivity;
import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;
import com.prisario.gallery.view.recyclerview.SlidingSelectLayout;
import com.prisario.gallery.view.recyclerview.SpaceItemDecoration;
import com.prisario.gallery.view.refresh.AutoRefreshLayout;

import java.util.List;

import helper.ViewUtils;
import helper.GalleryConfig;

import selection.SelectionHelper;

public abstract class BaseAlbumPage extends BasePage implements SelectionHelper.Listener {
    protected GroupEntity group;
    protected AutoRefreshLayout refreshLayout;
    protected SlidingSelectLayout selectLayout;
    protected GalleryRecyclerView recyclerView;
    protected GridLayoutManager layoutManager;
    protected boolean isLoaded;
    protected int mode;
    protected View emptyView;

    public BaseAlbumPage(BaseGalleryActivity activity, GroupEntity group, int mode) {
        super(activity);
        this.group = group;
        this.mode = mode;
        // setupViews must run before setupRecycler because the subclass hook uses recyclerView,
        // layoutManager and the other fields that setupViews fills in.
        setupViews();
        setupRecycler();
    }

    private void setupViews() {
        contentView = activity.getLayoutInflater().inflate(LayoutIds.recyclerPage, null);
        refreshLayout = contentView.findViewById(ResourceIdsThree.refreshLayout);
        selectLayout = contentView.findViewById(ResourceIdsThree.slidingSelectLayout);
        recyclerView = contentView.findViewById(ResourceIdsThree.recyclerView);
        refreshLayout.setTargetView(recyclerView);

        // The column count is read from GalleryConfig once, at construction, so a later change
        // needs a new span count set on this manager.
        layoutManager = new GridLayoutManager(activity, GalleryConfig.gridColumns);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(2));
        // The grid starts hidden; making it visible is left to subclasses and the views they bind.
        recyclerView.setVisibility(View.GONE);
        emptyView = contentView.findViewById(ResourceIdsThree.emptyView);
        ViewUtils.bindEmptyView(emptyView, group);
    }

    protected abstract void setupRecycler();

    public abstract void setupAdapter();

    @Override
    public void onRefresh() {
        reloadData();
    }

    /**
     * Forwards the count to the host activity, which must be an AlbumImageActivity or the cast
     * throws ClassCastException.
     */
    @Override
    public void onSelectionChanged(int selectedCount) {
        ((AlbumImageActivity) activity).setSelectCount(selectedCount);
    }

    @Override
    public void onSelectModeChanged(boolean inSelectMode) {
        // The refresh layout follows select mode before the activity switches its own bars.
        this.refreshLayout.setSelectModel(inSelectMode);
        ((AlbumImageActivity) activity).setSelectMode(inSelectMode);
    }

    /**
     * Holder that lets a single load return image groups, groups and a flat image list together as
     * one object.
     */
    static class DataBundle {
        List<ImageGroupEntity> imageGroups;
        List<GroupEntity> groups;
        List<ImageEntity> images;
    }

    @Override
    public void onClick(View view) {
    }

    public abstract void selectAll(boolean checked);

    public abstract List<ImageEntity> getSelectedImages();

    public abstract SelectionHelper getAdapter();

    public abstract List<ImageEntity> getAllImages();

    public abstract void setupListeners();

    protected abstract void reloadData();
}
