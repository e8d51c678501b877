package page;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.activity.AlbumPrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;

/**
 * An album's files as a list: one row per file, with its name and size.
 */
public class PrivacyListPage extends AlbumPage {

    public PrivacyListPage(AlbumPrivacyActivity activity, GroupEntity group) {
        super(activity, group);
        adapter.setListMode(true);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }
}
