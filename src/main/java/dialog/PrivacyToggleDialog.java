package dialog;

import android.app.Activity;

import base.GalleryDialog;
import tool.app.safe.applocker.R;

/**
 * An album's files as a grid or a list; checked is the list.
 */
public class PrivacyToggleDialog extends GalleryDialog {

    public interface Callback {
        void onToggle(boolean isChecked);

        boolean isChecked();
    }

    public PrivacyToggleDialog(Activity activity, int type, Callback callback) {
        super(activity);
        choice(R.string.view_as, new String[]{activity.getString(R.string.gallery_grid), activity.getString(R.string.gallery_list)},
                callback.isChecked() ? 1 : 0, which -> callback.onToggle(which == 1));
    }
}
