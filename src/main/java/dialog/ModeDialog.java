package dialog;

import android.app.Activity;

import base.GalleryDialog;
import bus.EventDispatcher;
import event.ColumnsChangeEvent;
import helper.GalleryConfig;
import helper.SettingsManager;
import tool.app.safe.applocker.R;

/**
 * Files per row (2 to 5) in an album, the video album and the trash.
 */
public class ModeDialog extends GalleryDialog {

    public ModeDialog(Activity activity, int type) {
        super(activity);
        choice(R.string.display_columns, new String[]{"2", "3", "4", "5"}, GalleryConfig.gridColumns - 2, which -> {
            SettingsManager.getInstance().setGridColumns(which + 2);
            EventDispatcher.getInstance().post(new ColumnsChangeEvent());
        });
    }
}
