/*
 * Shows the vault's help as an AlertDialog with the help title, the help message and one OK
 * button, whose null listener lets the button just close the dialog.
 */
package help;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import tool.app.safe.applocker.R;

/**
 * The vault's help: how files are hidden and brought back.
 */
public final class HelpLauncher {

    private HelpLauncher() {
    }

    public static void launch(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gallery_help)
                .setMessage(R.string.gallery_help_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
