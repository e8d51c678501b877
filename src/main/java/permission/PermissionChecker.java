package permission;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** The camera permission of the intruder selfie. */
public class PermissionChecker {
    /** The intruder screen turns the selfie on when this request comes back granted. */
    public static final int REQUEST_CAMERA = 31013;

    public static void requestCameraPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
    }
}
