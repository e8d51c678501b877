/*
 * Builds and launches an Intent for the device maker's auto-start management screen. The maker is
 * chosen by an exact match on the lower-cased Build.MANUFACTURER. The app-details screen serves
 * both as the default target and as the fallback when launching fails. needsAutoStartPermission
 * separately decides, from the API level and a substring list of makers, whether such a step
 * applies at all. Each per-maker helper fills in the fresh Intent passed from getAutoStartIntent
 * and returns that same object.
 */
package app.lock.guide;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * 自启动设置打开辅助类
 * 
 * 功能说明：
 * - 封装自启动设置界面的跳转
 */
public class AutoStartSettings {
    
    /**
     * 打开应用详情页
     */
    public static void openAppDetails(Activity activity) {
        // Any exception, including a missing handler, is swallowed, so this call can end with
        // nothing opened.
        try {
            final Intent panel = new Intent();
            panel.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // Uri.fromParts yields a package: URI for this app's own package, which scopes the
            // details screen to it.
            panel.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(panel, 4000);
        } catch (Exception ignored) {
        }
    }

    /**
     * 打开自启动设置
     */
    public static void openAutoStartSettings(Activity activity) {
        try {
            // A maker screen may not exist on a given build; any launch failure therefore drops to
            // openAppDetails, which has its own catch.
            activity.startActivityForResult(getAutoStartIntent(activity), 4000);
        } catch (Exception e) {
            openAppDetails(activity);
        }
    }
    
    /**
     * 判断是否需要自启动权限
     */
    public static boolean needsAutoStartPermission() {
        // Lower-casing lets the lower-case substrings below match regardless of how the maker
        // string is capitalised.
        final String manufacturer = Build.MANUFACTURER.toLowerCase();
        final String model = Build.MODEL.toLowerCase();

        // True below API 26 regardless of maker. From 26 on, it is true unless the manufacturer
        // contains one of the eight listed substrings. Example: API 29 with a maker string
        // matching none of them gives true, and the same device on API 24 also gives true.
        return android.os.Build.VERSION.SDK_INT < 26 || !(
                manufacturer.contains("samsung") ||
                        manufacturer.contains("lge") ||
                        manufacturer.contains("htc") ||
                        manufacturer.contains("google") ||
                        manufacturer.contains("lenovo") ||
                        manufacturer.contains("itel") ||
                        manufacturer.contains("sony") ||
                        manufacturer.contains("nokia")
        );
    }
    
    private static Intent huaweiIntent(final Intent intent) {
        ComponentName cn;
        // API 28 and above and API 23–25 share one component, 26–27 use another, and below 23 a
        // permission-manager screen is targeted.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            // Android 9.0 及以上
            cn = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
        } else if (android.os.Build.VERSION.SDK_INT >= 26) {
            // Android 8.x
            cn = ComponentName.unflattenFromString("com.huawei.systemmanager/.appcontrol.activity.StartupAppControlActivity");
        } else if (android.os.Build.VERSION.SDK_INT >= 23) {
            // Android 6.0 - 7.x
            cn = ComponentName.unflattenFromString("com.huawei.systemmanager/.startupmgr.ui.StartupNormalAppListActivity");
        } else {
            // Android 6.0 以下
            cn = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.permissionmanager.ui.MainActivity");
        }
        // setComponent returns the same Intent, so the caller gets the filled-in object back.
        return intent.setComponent(cn);
    }

    private static Intent xiaomiIntent(Intent intent) {
        return intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
    }

    private static Intent vivoIntent(Context context, Intent intent) {
        final String deviceName = Build.MODEL.toLowerCase();
        // Model names containing the first fragment but not its a-suffixed form, or containing the
        // second fragment, get the tabbed permission screen at tab "1". All other models get the
        // detail screen with its custom action.
        final boolean chooseTab = (deviceName.contains("y85") && !deviceName.contains("y85a")) || deviceName.contains("y53l");
        if (chooseTab) {
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.PurviewTabActivity");
            // Both branches pass this app's runtime package name under the lower-case packagename
            // key.
            intent.putExtra("packagename", context.getPackageName());
            intent.putExtra("tabId", "1");
        } else {
            intent.setClassName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.SoftPermissionDetailActivity");
            intent.setAction("secure.intent.action.softPermissionDetail");
            intent.putExtra("packagename", context.getPackageName());
        }
        return intent;
    }

    private static Intent meizuIntent(Intent intent) {
        return intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"));
    }

    private static Intent oneplusIntent(Intent intent) {
        return intent.setComponent(new ComponentName("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"));
    }

    private static Intent lenovoIntent(Intent intent) {
        return intent.setComponent(new ComponentName("com.zui.safecenter", "com.lenovo.xuipermissionmanager.XuiPermissionManager"));
    }

    private static Intent coolpadIntent(Intent intent) {
        return intent.setComponent(new ComponentName("com.freeme.manager", "com.freeme.manager.atlas.AtlasSettingsActivity"));
    }

    private static Intent samsungIntent(Intent intent) {
        return intent.setComponent(ComponentName.unflattenFromString("com.samsung.android.sm/.app.dashboard.SmartManagerDashBoardActivity"));
    }

    private static Intent oppoIntent(Intent intent) {
        // Here the extra carries a fixed literal package name under packageName, not the runtime
        // value from the context.
        intent.putExtra("packageName", "tool.app.safe.applocker");
        return intent.setComponent(new ComponentName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity"));
    }

    private static Intent motorolaIntent(Intent intent) {
        intent.putExtra("packageName", "tool.app.safe.applocker");
        return intent.setComponent(new ComponentName("com.motorola.deviceguard", "com.motorola.deviceguard.portal.activity.PortalActivity"));
    }
    
    /**
     * 获取自启动 Intent
     */
    public static Intent getAutoStartIntent(Context context) {
        // Exact match here, unlike the substring checks in needsAutoStartPermission, so a maker
        // string carrying extra text falls to the default.
        final String manufacturer = Build.MANUFACTURER.toLowerCase();
        final Intent intent = new Intent();

        switch (manufacturer) {
            case "360":
            // The shared label gives one named maker and every unlisted maker the app-details
            // Intent; it uses break rather than return, so control reaches the final return.
            default:
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                break;
            case "xiaomi":
                return xiaomiIntent(intent);
            case "huawei":
                return huaweiIntent(intent);
            case "vivo":
                return vivoIntent(context, intent);
            case "meizu":
                return meizuIntent(intent);
            case "oneplus":
                return oneplusIntent(intent);
            case "lenovo":
                return lenovoIntent(intent);
            case "letv":
                // Only an action is set, with no component or data; resolution is left to whatever
                // activity handles that action.
                intent.setAction("com.letv.android.permissionautoboot");
                break;
            case "coolpad":
                return coolpadIntent(intent);
            case "samsung":
                return samsungIntent(intent);
            case "oppo":
                return oppoIntent(intent);
            case "motorola":
                return motorolaIntent(intent);
        }
        // Reached only by the default, the shared label and the action-only case.
        return intent;
    }
}
