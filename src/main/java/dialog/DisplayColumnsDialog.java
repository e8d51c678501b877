/*
 * Shows a single-choice list; picking an entry saves the new column count and posts
 * AlbumColumnsChangeEvent for the screens that listen.
 */
package dialog;

import android.app.Activity;

import base.GalleryDialog;
import bus.EventDispatcher;
import event.AlbumColumnsChangeEvent;
import helper.GalleryConfig;
import helper.SettingsManager;
import tool.app.safe.applocker.R;

/**
 * Files per row (2 to 5) in the vault's list.
 */
public class DisplayColumnsDialog extends GalleryDialog {

    public DisplayColumnsDialog(Activity activity, int type) {
        super(activity);
        // Entries and counts are offset by 2: groupMode 3 preselects index 1, and picking index 2
        // stores 4.
        choice(R.string.display_columns, new String[]{"2", "3", "4", "5"}, GalleryConfig.groupMode - 2, which -> {
            SettingsManager.getInstance().setGroupMode(which + 2);
            EventDispatcher.getInstance().post(new AlbumColumnsChangeEvent());
        });
    }
}
