/*
 * Builds the app's standard dialog with the storage-rationale message and returns it unshown; its
 * buttons and display are left to the caller, as PermissionUtil.requestPermissions sets them.
 */
package permission;

import android.app.Activity;

import alert.AlertBuilder;
import dialog.DialogBuilders;
import tool.app.safe.applocker.R;

/**
 * The explanation shown before the storage permission is asked for.
 */
public final class PermissionRationale {

    private PermissionRationale() {
    }

    public static AlertBuilder.AlertDialogBuilder create(Activity activity) {
        AlertBuilder.AlertDialogBuilder builder = DialogBuilders.create(activity);
        builder.message = activity.getString(R.string.gallery_storage_rationale);
        return builder;
    }
}
