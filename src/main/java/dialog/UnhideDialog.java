package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import base.GalleryDialog;
import tool.app.safe.applocker.R;

/**
 * Asks before files leave the vault for the places they came from; OK hands its button to the
 * listener.
 */
public class UnhideDialog extends GalleryDialog {

    public UnhideDialog(Activity activity, View.OnClickListener listener) {
        super(activity);
        confirm(activity.getString(R.string.gallery_unhide), activity.getString(R.string.gallery_unhide_message),
                (d, which) -> listener.onClick(dialog.getButton(DialogInterface.BUTTON_POSITIVE)));
    }
}
