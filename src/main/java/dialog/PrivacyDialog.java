package dialog;

import android.app.Activity;

import base.GalleryDialog;
import tool.app.safe.applocker.R;

/**
 * The video album as a grid by day (enabled) or a plain list.
 */
public class PrivacyDialog extends GalleryDialog {

    public interface Listener {
        void onChanged(boolean enabled);

        boolean isEnabled();
    }

    public PrivacyDialog(Activity activity, int type, Listener listener) {
        super(activity);
        choice(R.string.gallery_privacy_mode, new String[]{activity.getString(R.string.gallery_grid), activity.getString(R.string.gallery_list)},
                listener.isEnabled() ? 0 : 1, which -> listener.onChanged(which == 0));
    }
}
