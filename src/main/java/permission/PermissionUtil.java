package permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import alert.AlertBuilder;

/** Runtime permissions: checks, requests (with an optional rationale dialog) and results. */
public class PermissionUtil {

    /** Told about the permissions that were refused. */
    public interface Callback {
        /** Every requested permission was granted. */
        default void onPermissionsGranted(int requestCode, List<String> granted) {
        }

        /** Some permissions were refused; the request may be made again. */
        void onPermissionsDenied(int requestCode, List<String> denied);

        /** Some permissions were refused for good; only the app settings can grant them. */
        void showPermissionDialog(int requestCode, List<String> denied);
    }

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requests the permissions not yet granted. When the system advises a rationale and the
     * request has a dialog, the dialog is shown first and its positive button makes the request.
     */
    public static void requestPermissions(final PermissionRequest request) {
        final Activity activity = request.activity;
        final List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String permission : request.permissions) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        final String[] toRequest = missing.toArray(new String[0]);
        AlertBuilder.AlertDialogBuilder builder = request.alertBuilder;
        if (rationale && builder != null) {
            builder.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(activity, toRequest, request.requestCode);
                }
            };
            builder.negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (activity instanceof Callback) {
                        ((Callback) activity).onPermissionsDenied(request.requestCode, missing);
                    }
                }
            };
            AlertBuilder.show(activity, builder);
        } else {
            ActivityCompat.requestPermissions(activity, toRequest, request.requestCode);
        }
    }

    /**
     * Passes a permission result on to the receiver if it is a {@link Callback}: all granted goes to
     * onPermissionsGranted; refused permissions go to onPermissionsDenied, or to
     * showPermissionDialog when refused for good.
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults, Object receiver) {
        // Empty arrays: the request was interrupted, which counts as cancelled.
        if (!(receiver instanceof Callback) || permissions.length == 0) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        Callback callback = (Callback) receiver;
        if (denied.isEmpty()) {
            callback.onPermissionsGranted(requestCode, Arrays.asList(permissions));
            return;
        }
        boolean permanently = false;
        if (receiver instanceof Activity) {
            for (String permission : denied) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) receiver, permission)) {
                    permanently = true;
                    break;
                }
            }
        }
        if (permanently) {
            callback.showPermissionDialog(requestCode, denied);
        } else {
            callback.onPermissionsDenied(requestCode, denied);
        }
    }
}
