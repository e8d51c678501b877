/*
 * Instead of showing a dialog, opens the album details screen for the group from the given
 * activity.
 */
package dialog;

import com.prisario.gallery.activity.DetailAlbumActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

/**
 * An album's information: its details screen; hideMode 1 leaves out the album's folder.
 */
public class AlbumInfoDialog {

    private final BaseActivity activity;
    private final GroupEntity group;
    private final int hideMode;

    public AlbumInfoDialog(BaseActivity activity, GroupEntity group, int hideMode) {
        this.activity = activity;
        this.group = group;
        this.hideMode = hideMode;
    }

    public void show() {
        // Only hideMode 1 passes false; any other value, such as 0 or 2, passes true.
        DetailAlbumActivity.launchAlbumDetail(activity, group, hideMode != 1);
    }
}
