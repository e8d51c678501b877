package base;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A dialog of the photo vault. The builders make the two kinds used: a single choice that acts
 * when an entry is picked, and a question that acts on OK.
 */
public class GalleryDialog {

    protected final Activity activity;
    protected AlertDialog dialog;

    protected GalleryDialog(Activity activity) {
        this.activity = activity;
    }

    /** Picking an entry calls onPick with its index and closes the dialog. */
    protected void choice(int title, String[] entries, int checked, IntConsumer onPick) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(entries, checked, (d, which) -> {
                    d.dismiss();
                    onPick.accept(which);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** OK calls onOk. */
    protected void confirm(String title, String message, DialogInterface.OnClickListener onOk) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface IntConsumer {
        void accept(int value);
    }
}
