/*
 * Answers permission questions for the app lock through a lazily created singleton, reading the
 * process-wide context from AppContext on each call. Usage access is checked through
 * AppOpsManager, and overlay and runtime permissions through the permission helpers. A runtime
 * permission counts as granted below the API level that introduced it. The request methods ask the
 * given activity for a runtime permission and return at once; the outcome arrives in that
 * activity's permission callback.
 */
package app.lock.guide;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import permission.PermissionUtils;
import permission.PermissionUtil;
import util.AppContext;

public class AppPermissions {
    /**
     * volatile, so a thread that sees a non-null reference in the unlocked check also sees a fully
     * constructed instance.
     */
    private static volatile AppPermissions sInstance;

    public static AppPermissions getInstance() {
        if (sInstance == null) {
            synchronized (AppPermissions.class) {
                if (sInstance == null) {
                    sInstance = new AppPermissions();
                }
            }
        }
        return sInstance;
    }
    public boolean canStartActivityFromBackground() {
              return true;
    }

    public boolean hasOverlayPermission() {
        return PermissionUtils.canDrawOverlays(this.getContext());
    }

    public boolean hasUsageStatsPermission() {
        Context context = this.getContext();
        AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
        int uid = Process.myUid();
        String packageName = context.getPackageName();
        // API 29 and later use unsafeCheckOpNoThrow, the replacement for checkOpNoThrow, with the
        // same arguments: the op name, this process's uid and its package.
        int mode = Build.VERSION.SDK_INT >= 29 ? appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, packageName) : appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, packageName);
        boolean granted = true;
        // MODE_DEFAULT: fall back to the manifest permission check
        if (mode == AppOpsManager.MODE_DEFAULT && Build.VERSION.SDK_INT >= 23) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                granted = false;
            }
        } else if (mode != AppOpsManager.MODE_ALLOWED) {
            granted = false;
        }
        return granted;

    }

    public Context getContext() {
       return  AppContext.getInstance().getContext();
    }

    public boolean hasBluetoothConnectPermission() {
                                     if (Build.VERSION.SDK_INT < 31) {
                    return true;
                }
                return PermissionUtil.isGranted(getContext(), android.Manifest.permission.BLUETOOTH_CONNECT);
    }

    /**
     * Short-circuits left to right, so the overlay check runs only once usage access is granted.
     */
    public boolean hasAllPermissions() {
      return hasUsageStatsPermission() && hasOverlayPermission() && canStartActivityFromBackground();
    }

    public boolean hasNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so 32 and below report
        // granted; requestNotificationPermission uses the same cutoff.
        if (Build.VERSION.SDK_INT <= 32)
            return true;
        return PermissionUtil.isGranted(getContext(), Manifest.permission.POST_NOTIFICATIONS);
    }

    public void requestBluetoothConnectPermission(Activity activity) {
        final int PERMISSION_REQUEST_BT_CONNECT = 40304;
        // BLUETOOTH_CONNECT exists from API 31, so older devices skip the request, matching
        // hasBluetoothConnectPermission.
        if (Build.VERSION.SDK_INT < 31) return;
        activity.requestPermissions(new String[] {android.Manifest.permission.BLUETOOTH_CONNECT}, PERMISSION_REQUEST_BT_CONNECT);
    }

    public void requestNotificationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT <= 32) return;
        activity.requestPermissions(
                new String[] {android.Manifest.permission.POST_NOTIFICATIONS}, 31012);
    }
}
