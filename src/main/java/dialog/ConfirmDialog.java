package dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import base.GalleryDialog;

/**
 * A question with a title; OK hands its button to the listener.
 */
public class ConfirmDialog extends GalleryDialog {

    public ConfirmDialog(Activity activity, String title, String message, View.OnClickListener listener) {
        super(activity);
        confirm(title, message, (d, which) -> listener.onClick(dialog.getButton(DialogInterface.BUTTON_POSITIVE)));
    }
}
