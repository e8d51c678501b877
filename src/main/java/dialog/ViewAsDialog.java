/*
 * Offers grid or list for the album overview. It reads the current mode from the callback and
 * reports the pick back as a boolean.
 */
package dialog;

import android.app.Activity;

import base.GalleryDialog;
import tool.app.safe.applocker.R;

/**
 * The vault's albums: several a row (grid) or one a row.
 */
public class ViewAsDialog extends GalleryDialog {

    public interface Callback {
        void onModeChanged(boolean gridMode);

        boolean isGridMode();
    }

    public ViewAsDialog(Activity activity, int type, Callback callback) {
        super(activity);
        // Grid is row 0 and list row 1, so picking row 0 reports true.
        choice(R.string.view_as, new String[]{activity.getString(R.string.gallery_grid), activity.getString(R.string.gallery_list)},
                callback.isGridMode() ? 0 : 1, which -> callback.onModeChanged(which == 0));
    }
}
