/*
 * Offers list or grid for the video album. A changed pick is saved in settings and applied to the
 * activity right away.
 */
package dialog;

import com.prisario.gallery.activity.VideoAlbumActivity;

import base.GalleryDialog;
import helper.SettingsManager;
import tool.app.safe.applocker.R;

/**
 * The video album's view: 0 a list, 1 a grid by day.
 */
public class ViewTypeDialog extends GalleryDialog {

    public ViewTypeDialog(VideoAlbumActivity activity, int current) {
        super(activity);
        choice(R.string.view_as, new String[]{activity.getString(R.string.gallery_list), activity.getString(R.string.gallery_grid)},
                current, which -> {
                    // Picking the row already shown does nothing. Otherwise row 1 (grid) saves
                    // true and switches the activity's content to the grid.
                    if (which != current) {
                        SettingsManager.getInstance().setPrivacyMode(which == 1);
                        activity.setContentType(which == 1);
                    }
                });
    }
}
