/*
 * Asks for a new name with a single-line EditText inside an AlertDialog. OK is wired after show,
 * so a click only hands the text to the callback and the dialog stays open until the callback
 * dismisses it.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import base.GalleryDialog;
import tool.app.safe.applocker.R;

/**
 * Asks for a new name; the callback checks it and dismisses the dialog once it is accepted.
 */
public class RenameDialog extends GalleryDialog {

    public interface Callback {
        void onInit(EditText editText);

        void onConfirm(Dialog dialog, String text);
    }

    /** type: 1 renames an album. */
    public RenameDialog(Activity activity, int type, Callback callback) {
        super(activity);
        EditText edit = new EditText(activity);
        edit.setSingleLine(true);
        // Runs before the dialog is built, so text or hints the callback sets are there on first
        // show.
        callback.onInit(edit);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.main_rename)
                .setView(edit)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // getButton returns null until the dialog is shown, hence the show listener. Replacing the
        // button's click listener also removes AlertDialog's automatic dismiss on OK.
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(v -> callback.onConfirm(dialog, edit.getText().toString())));
    }
}
