/*
 * Lays the album out with a GridLayoutManager of GalleryConfig.gridColumns spans, read each time
 * the manager is built.
 */
package page;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;

import helper.GalleryConfig;

/**
 * An album's files as a grid, GalleryConfig.gridColumns a row; a day's header takes a whole row.
 */
public class PrivacyGridPage extends AlbumPage {

    public PrivacyGridPage(AlbumPrivacyActivity activity, GroupEntity group) {
        super(activity, group);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager manager = new GridLayoutManager(activity, GalleryConfig.gridColumns);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header spans the manager's full count, so with 4 columns a day header fills
                // its row while each file takes one span.
                return adapter.isHeader(position) ? manager.getSpanCount() : 1;
            }
        });
        return manager;
    }
}
