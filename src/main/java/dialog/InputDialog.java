package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.res.StringIds;

/**
 * A dialog with one text field. The confirm button hands the text to the listener, which
 * dismisses the dialog once the text is accepted.
 */
public class InputDialog {

    public interface InputListener {
        void setupInput(EditText edit);

        void onConfirm(Dialog dialog, String input);
    }

    private final AlertDialog dialog;

    /** type tells what is asked for; 2, the one kind in use, is the name of a new private album. */
    public InputDialog(Activity activity, int type, InputListener listener) {
        EditText edit = new EditText(activity);
        edit.setSingleLine(true);
        listener.setupInput(edit);
        dialog = new AlertDialog.Builder(activity)
                .setTitle(StringIds.newPrivacyFolder)
                .setView(edit)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(d -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setOnClickListener(v -> listener.onConfirm(dialog, edit.getText().toString())));
    }

    public void show() {
        dialog.show();
    }
}
