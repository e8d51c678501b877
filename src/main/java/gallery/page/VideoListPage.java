/*
 * Builds the video album's list page: a vertical RecyclerView whose ImageGroupAdapter runs in list
 * mode, with the page's own empty view shown when there are no rows. loadData asks MediaRepository
 * for the image groups of a GroupEntity with 3 and no name. onDataLoaded gives that list to the
 * adapter and reports the adapter's image count to the owning VideoAlbumActivity.
 */
package gallery.page;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.LinearLayoutManager;

import adapter.ImageGroupAdapter;

import com.prisario.gallery.activity.VideoAlbumActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageGroupEntity;
import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import java.util.List;

import app.res.LayoutIds;
import app.res.ResourceIdsThree;
import app.res.StringIds;
import data.MediaRepository;

/**
 * The video album as a plain list: one row per video, with its name and size.
 */
public class VideoListPage extends BasePage {

    private final ImageGroupAdapter adapter;

    public VideoListPage(VideoAlbumActivity activity) {
        super(activity);
        contentView = LayoutInflater.from(activity).inflate(LayoutIds.recyclerPage, null);
        GalleryRecyclerView recyclerView = contentView.findViewById(ResourceIdsThree.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter's GroupEntity uses 3, the same value loadData queries with, and is named by
        // the videos string.
        adapter = new ImageGroupAdapter(activity, new GroupEntity(3, activity.getString(StringIds.videos)));
        adapter.setListMode(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setEmptyView(contentView.findViewById(ResourceIdsThree.emptyView));
    }

    @Override
    protected Object loadData() {
        return MediaRepository.getInstance().loadImageGroups(new GroupEntity(3, null));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object data) {
        // The cast is unchecked, so anything but a List of ImageGroupEntity fails here or later in
        // the adapter. The groups are set before the count is read, so updateCount gets the count
        // of the list just loaded.
        adapter.setGroups((List<ImageGroupEntity>) data);
        ((VideoAlbumActivity) activity).updateCount(adapter.getImageCount());
    }
}
