/*
 * Lists the trash retention choices from MODES and checks the one equal to
 * GalleryConfig.trashDays. The chosen day value goes to the callback; nothing is stored here.
 */
package dialog;

import android.app.Activity;

import base.GalleryDialog;
import helper.GalleryConfig;
import tool.app.safe.applocker.R;

/**
 * How long the trash keeps a file: 7, 15 or 30 days, until emptied (-1), or no trash (0).
 */
public class TrashSortDialog extends GalleryDialog {

    private static final int[] MODES = {7, 15, 30, -1, 0};

    public TrashSortDialog(Activity activity, GalleryDialog.IntConsumer callback) {
        super(activity);
        String[] entries = new String[MODES.length];
        // Stays -1 when trashDays matches none of MODES.
        int checked = -1;
        for (int i = 0; i < MODES.length; i++) {
            // Positive values use the day-count label, so 15 gives gallery_trash_days with 15. -1
            // takes the keep label and 0 the off label.
            entries[i] = MODES[i] > 0 ? activity.getString(R.string.gallery_trash_days, MODES[i])
                    : activity.getString(MODES[i] < 0 ? R.string.gallery_trash_keep : R.string.gallery_trash_off);
            if (MODES[i] == GalleryConfig.trashDays) {
                checked = i;
            }
        }
        choice(R.string.trash, entries, checked, which -> callback.accept(MODES[which]));
    }
}
