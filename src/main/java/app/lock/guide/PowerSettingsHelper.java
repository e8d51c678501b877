/*
 * Checks whether the app is exempt from battery optimization and opens a screen where the user can
 * grant that exemption. requestIgnoreBatteryOptimization first tries a fixed vendor hidden-apps
 * activity through openMiuiHiddenAppsSettings. If that screen does not open, it sends the standard
 * system request for this package. If that fails too, it opens the general battery-optimization
 * list. All of these steps require API 23 or higher, and on older versions none of them run.
 */
package app.lock.guide;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.base.BaseActivity;

import util.AppContext;

/**
 * 电池优化配置时使用的公共逻辑。
 */
public class PowerSettingsHelper {

    public static boolean isAppBatteryOptimizationIgnored() {
        return isIgnoringBatteryOptimizations(AppContext.getInstance().getApplication());
    }

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Below API 23 the platform has no exemption query, so this reports false there.
        if (powerManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
        }
        return false;
    }

    /**
     * Accepts either a Fragment or a BaseActivity so the result reaches the right caller's
     * onActivityResult; any other object returns false. A fragment that is not attached has no
     * context and also returns false. Exceptions such as a missing activity are swallowed and
     * return false, which lets the caller fall through to the standard request.
     */
    public static boolean openMiuiHiddenAppsSettings(Object object, int requestCode) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName(
                        "com.miui.powerkeeper",
                        "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"
                );
                intent.setComponent(componentName);

                if (object instanceof Fragment) {
                    Fragment fragment = (Fragment) object;
                    if (fragment.getContext() == null) return false;
                    String pk = fragment.getContext().getPackageName();
                    intent.putExtra("package_name", pk);
                    fragment.startActivityForResult(intent, requestCode);
                    return true;
                } else if (object instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) object;
                    String pk = activity.getPackageName();
                    intent.putExtra("package_name", pk);
                    activity.startActivityForResult(intent, requestCode);
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void requestIgnoreBatteryOptimization(Context context, int requestCode) {
        // A Context can never be a Fragment, so only the BaseActivity branch of that helper can
        // succeed here.
        if (openMiuiHiddenAppsSettings(context, requestCode)) return;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // Only a BaseActivity can receive a result; any other context starts the request
                // without one.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                // NEW_TASK is added because this fallback may be started from a context that is
                // not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex) {}
        }
    }
}
