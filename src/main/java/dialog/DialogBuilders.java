package dialog;

import android.app.Activity;

import alert.AlertBuilder;

/**
 * The app's dialog parameters with the usual OK / Cancel buttons; callers fill in the rest.
 */
public final class DialogBuilders {

    private DialogBuilders() {
    }

    public static AlertBuilder.AlertDialogBuilder create(Activity activity) {
        AlertBuilder.AlertDialogBuilder builder = AlertBuilder.AlertDialogBuilder.create(activity);
        builder.positiveText = activity.getString(android.R.string.ok);
        builder.negativeText = activity.getString(android.R.string.cancel);
        return builder;
    }
}
