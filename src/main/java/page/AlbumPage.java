/*
 * Inflates a recycler page for one private album, loads its hidden files on a background thread,
 * groups them by day and hands the groups to the adapter on the UI thread. Subclasses supply only
 * the layout manager, which is rebuilt whenever the column count changes. The adapter's selection
 * helper reports back to this page, which forwards the count and the mode to the album screen.
 */
package page;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import adapter.ImageGroupAdapter;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.Collections;
import java.util.List;

import app.db.HiddenImageDao;
import app.res.LayoutIds;
import app.res.ResourceIdsThree;
import data.GroupManager;
import executor.BackgroundExecutor;
import helper.GalleryConfig;
import model.ImageSelection;
import selection.SelectionHelper;

/**
 * The files of one private album on its screen, newest first (or oldest, by the sort setting),
 * grouped by day. The screen hears of the count, the selection and select mode.
 */
public abstract class AlbumPage implements SelectionHelper.Listener {

    protected final AlbumPrivacyActivity activity;
    protected final GroupEntity group;
    protected final ImageGroupAdapter adapter;
    protected final GalleryRecyclerView recyclerView;
    private final View view;
    /**
     * Set by release so that a load still running leaves the adapter and the screen alone once the
     * page is dropped; nothing clears it, so a released page stays inert.
     */
    private boolean released;

    protected AlbumPage(AlbumPrivacyActivity activity, GroupEntity group) {
        this.activity = activity;
        this.group = group;
        view = LayoutInflater.from(activity).inflate(LayoutIds.recyclerPage, null);
        recyclerView = view.findViewById(ResourceIdsThree.recyclerView);
        adapter = new ImageGroupAdapter(activity, group);
        // Must come after the adapter is made; the helper then calls this page's
        // onSelectionChanged and onSelectModeChanged.
        adapter.getSelectionHelper().setListener(this);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(view.findViewById(ResourceIdsThree.emptyView));
    }

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    public void attach(ViewGroup container) {
        container.removeAllViews();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each attach reloads, so showing the page again picks up files hidden or restored in the
        // meantime.
        reload();
    }

    public void release() {
        released = true;
    }

    public void reload() {
        BackgroundExecutor.execute(() -> {
            // Album id 100 is loaded with HiddenImageDao.queryImages(true); every other album is
            // queried by its bucket name.
            List<ImageEntity> images = group.getId() == 100 ? HiddenImageDao.getInstance().queryImages(true)
                    : HiddenImageDao.getInstance().queryByBucket(group.getBucketName());
            // When sortType is 1 the queried order is reversed, and this happens before grouping.
            if (GalleryConfig.sortType == 1) {
                Collections.reverse(images);
            }
            List<ImageGroupEntity> groups = GroupManager.buildImageGroups(images);
            // The adapter and the title are touched only on the UI thread.
            activity.runOnUiThread(() -> {
                if (!released) {
                    adapter.setGroups(groups);
                    activity.setTitleCount(adapter.getImageCount());
                }
            });
        });
    }

    public void updateColumns() {
        // A new layout manager picks up the current column setting.
        recyclerView.setLayoutManager(createLayoutManager());
        adapter.onColumnsChanged();
    }

    public void enterSelectMode() {
        adapter.enterSelectMode();
    }

    public void exitSelectMode() {
        adapter.exitSelectMode();
    }

    public void setAllSelected(boolean all) {
        adapter.selectAll(all);
    }

    public List<ImageEntity> getSelectedImages() {
        return adapter.getSelectionHelper().getSelected();
    }

    public List<ImageEntity> getImages() {
        return adapter.getImages();
    }

    public ImageSelection getSelector() {
        return adapter.getSelectionHelper();
    }

    /**
     * Scrolls to image when the adapter holds it and returns its adapter position; a negative
     * index is returned unchanged and nothing scrolls.
     */
    public int getPosition(ImageEntity image) {
        int position = adapter.indexOf(image);
        if (position >= 0) {
            recyclerView.scrollToPosition(position);
        }
        return position;
    }

    @Override
    public void onSelectionChanged(int count) {
        activity.updateSelection(count);
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        activity.setPlaceholderShown(selectMode);
    }
}
