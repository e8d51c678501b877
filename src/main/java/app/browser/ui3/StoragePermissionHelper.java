/*
 * Builds the storage permission dialog and requests READ and WRITE external storage permissions,
 * using a request code for each permission type so callers can tell the results apart. The dialog
 * reads the rationale flag once, when it is built: if Android would show a rationale, confirm
 * calls requestStoragePermission again; otherwise confirm opens the app details settings screen
 * with startActivityForResult. Codes for permission requests are even, 3000 to 3008, and codes for
 * the settings screen are odd, 3001 to 3009, each one above the request code for the same type. On
 * API 33 and up, when the app also targets 33 or higher, the permission is treated as held and no
 * request is sent.
 */
package app.browser.ui3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import tool.app.safe.applocker.R;

import alert.AlertBuilder;
import permission.PermissionUtil;
import util.AppContext;

/**
 * Helper class for handling storage permissions.
 * Provides dialog builders for various permission request scenarios.
 */
public class StoragePermissionHelper {

    /**
     * permissionType 0 to 3 picks the message. Any other value, including 4, leaves the message
     * set by createDialogBuilder. When shouldShowRationale is true, confirm asks for the permission again;
     * otherwise it opens the app's settings page.
     */
    public static AlertBuilder.AlertDialogBuilder buildPermissionDialog(AppCompatActivity activity, int permissionType) {
        // Read once here and captured by the positive listener, so it reflects the state when the
        // dialog was built, not when confirm is tapped.
        boolean shouldShowRationale = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        AlertBuilder.AlertDialogBuilder dialogBuilder = BrowserUtils.createDialogBuilder(activity);
        // Canceling and outside taps are turned off, so the dialog closes only through its buttons
        // or the key listener below.
        dialogBuilder.cancelable = false;
        dialogBuilder.canceledOnTouchOutside = false;
        dialogBuilder.title = activity.getString(R.string.m_permission_title);

        switch (permissionType) {
            case 1:
                dialogBuilder.message = activity.getString(shouldShowRationale 
                        ? R.string.permissions_storage_msg 
                        : R.string.permissions_storage_msg_2);
                break;
            case 2:
                dialogBuilder.message = activity.getString(shouldShowRationale 
                        ? R.string.permissions_storage_msg_br 
                        : R.string.permissions_storage_msg_br_2);
                break;
            case 3:
                dialogBuilder.message = activity.getString(shouldShowRationale 
                        ? R.string.permissions_storage_msg_download 
                        : R.string.permissions_storage_msg_download_2);
                break;
            case 0:
                dialogBuilder.message = activity.getString(shouldShowRationale 
                        ? R.string.m_permission_message 
                        : R.string.m_permission_storage_ask_again);
                break;
        }

        // The positive label also follows the rationale flag, so it matches what confirm will do.
        dialogBuilder.negativeText = activity.getString(R.string.cancel);
        dialogBuilder.positiveText = activity.getString(shouldShowRationale 
                ? R.string.confirm 
                : R.string.m_permission_positive);

        dialogBuilder.negativeListener = (dialog, which) -> dialog.dismiss();

        dialogBuilder.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            if (shouldShowRationale) {
                requestStoragePermission(activity, permissionType);
            } else {
                // Permission permanently denied: send the user to the app's settings page
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                
                // Type 0 and any unlisted type fall back to 3001; each code is one above the code
                // requestStoragePermission uses for the same type.
                int requestCode = 3001;
                switch (permissionType) {
                    case 1:
                        requestCode = 3003;
                        break;
                    case 2:
                        requestCode = 3005;
                        break;
                    case 3:
                        requestCode = 3007;
                        break;
                    case 4:
                        requestCode = 3009;
                        break;
                }
                activity.startActivityForResult(intent, requestCode);
            }
        };

        // Back is handled on key-up by dismissing the dialog; returning false leaves the event
        // unconsumed.
        dialogBuilder.keyListener = (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                dialog.dismiss();
            }
            return false;
        };

        return dialogBuilder;
    }

    /**
     * Returns true without any check when both the app's target SDK and the device are at 33 or
     * above; otherwise both READ and WRITE must be granted.
     */
    public static boolean hasStoragePermission(Activity context, String permission) {
        return AppContext.getInstance().getContext().getApplicationInfo().targetSdkVersion >= 33 
                && Build.VERSION.SDK_INT >= 33 
                || PermissionUtil.hasPermissions(context, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Nothing is requested below API 23. Type 0 or any unlisted type uses 3000.
     */
    public static void requestStoragePermission(AppCompatActivity context, int permType) {
        if (Build.VERSION.SDK_INT >= 23) {
            int requestCode = 3000;
            switch (permType) {
                case 1:
                    requestCode = 3002;
                    break;
                case 2:
                    requestCode = 3004;
                    break;
                case 3:
                    requestCode = 3006;
                    break;
                case 4:
                    requestCode = 3008;
                    break;
            }

            // This is the same API 33 condition under which hasStoragePermission reports the
            // permission as held, so no request is sent.
            if (AppContext.getInstance().getContext().getApplicationInfo().targetSdkVersion >= 33 
                    && Build.VERSION.SDK_INT >= 33) {
                return;
            }

            // The result reaches the activity's onRequestPermissionsResult with the chosen request
            // code.
            context.requestPermissions(
                    new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 
                    requestCode);
        }
    }
}
