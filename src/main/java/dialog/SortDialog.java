/*
 * Offers two sort choices, picked by type. A pick is written to SettingsManager and announced on
 * the event bus, so open screens can re-sort. The row checked first comes from the stored value.
 */
package dialog;

import android.app.Activity;

import base.GalleryDialog;
import bus.EventDispatcher;
import event.DataChangeEvent;
import event.PrivacySortChangeEvent;
import helper.SettingsManager;
import tool.app.safe.applocker.R;

/**
 * Sorting: type 0 orders the vault's albums (by name or by time made); any other type orders
 * files (newest or oldest first).
 */
public class SortDialog extends GalleryDialog {

    public SortDialog(Activity activity, int type) {
        super(activity);
        if (type == 0) {
            choice(R.string.sort_by, new String[]{activity.getString(R.string.sort_by_album), activity.getString(R.string.sort_by_privacy_time)},
                    SettingsManager.getInstance().getPrivacySort() - 1, which -> {
                        SettingsManager.getInstance().setPrivacySort(which + 1);
                        EventDispatcher.getInstance().post(PrivacySortChangeEvent.create());
                    });
        } else {
            choice(R.string.sort_by, new String[]{activity.getString(R.string.gallery_newest_first), activity.getString(R.string.gallery_oldest_first)},
                    SettingsManager.getInstance().getSortType(), which -> {
                        SettingsManager.getInstance().setSortType(which);
                        EventDispatcher.getInstance().post(PrivacySortChangeEvent.create());
                        // Only a file sort also posts a data change of kind 0, so file lists
                        // reload as well as re-sort.
                        EventDispatcher.getInstance().post(DataChangeEvent.of(0));
                    });
        }
    }
}
