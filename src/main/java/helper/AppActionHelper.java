package helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.prisario.deepcleanmodel.model.entity.AppInfo;

/**
 * Actions on one item of the cleaner's lists.
 */
public class AppActionHelper {

    /**
     * Opening an APK needs the "install unknown apps" permission: when it is already allowed,
     * onAllowed runs; otherwise the system screen that allows it for this app opens.
     */
    public static void requestInstallPermission(Activity activity, AppInfo info, Runnable onAllowed) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || activity.getPackageManager().canRequestPackageInstalls()) {
            if (onAllowed != null) {
                onAllowed.run();
            }
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
