/*
 * Maps each piece of UI text to a string resource ID. It returns one set when
 * BuildFlavor.getFlavor() differs from 2 and an alternate set when it equals 2. Every getter
 * follows the same single-branch pattern and reads the flavour on each call, so nothing is cached.
 * Callers such as AccessibilityPermissionStep pass the result straight to setText.
 */
package app.lock.guide;

import tool.app.safe.applocker.R;

/**
 * 文本资源ID辅助类
 * 
 * 功能说明：
 * - 封装 R.string 资源引用
 * - 根据 BuildFlavor 返回不同的资源ID
 */
public class TextResIds {

    /**
     * 获取高级权限标题资源
     */
    public static int getAdvancedPermissionsRes() {
        // Any flavour value other than 2, including 0 or a negative value, gets the first
        // resource; here flavour 2 swaps in a differently named resource rather than a _2 variant.
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.advanced_permissions;
        }
        return R.string.recommend_permissions;
    }

    /**
     * 获取应用可能失去保护资源
     */
    public static int getAppsMayLoseProtectionRes() {
        // Example: getFlavor() returning 2 yields apps_may_lose_protection_2, and returning 1
        // yields the plain resource.
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.apps_may_lose_protection;
        }
        return R.string.apps_may_lose_protection_2;
    }

    /**
     * 获取应用可能失去保护描述资源
     */
    public static int getAppsMayLoseProtectionDescribeRes() {
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.apps_may_lose_protection_describe;
        }
        return R.string.apps_may_lose_protection_describe_2;
    }

    /**
     * 获取自动启动标题资源
     */
    public static int getAutoStartRes() {
        // AccessibilityPermissionStep uses this as the title of its second row.
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.auto_start;
        }
        return R.string.auto_start_2;
    }

    /**
     * 获取自动启动描述资源
     */
    public static int getAutoStartDescribeRes() {
        // Paired with getAutoStartRes as the second row's description.
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.auto_start_describe;
        }
        return R.string.auto_start_describe_2;
    }

    /**
     * 获取电池节省器标题资源
     */
    public static int getBatterySaverRes() {
        // AccessibilityPermissionStep uses this as the title of its third row.
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.battery_saver;
        }
        return R.string.battery_saver_2;
    }

    /**
     * 获取电池节省器描述资源
     */
    public static int getBatterySaverDescribeRes() {
        // Third-row description in AccessibilityPermissionStep.
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.battery_saver_describe;
        }
        // The alternate here is the _3 variant; no _2 resource is referenced by this getter.
        return R.string.battery_saver_describe_3;
    }

    /**
     * 获取对话框应用权限资源
     */
    public static int getDialogAppPermissionRes() {
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.dialog_app_permission;
        }
        return R.string.dialog_app_permission_2;
    }

    /**
     * 获取对话框应用权限描述资源
     */
    public static int getDialogAppPermissionDescribeRes() {
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.dialog_app_permission_describe;
        }
        return R.string.dialog_app_permission_describe_2;
    }

    /**
     * 获取功能权限资源
     */
    public static int getFunctionPermissionsRes() {
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.function_permissions;
        }
        // The alternate is a separately named resource, not a suffixed copy.
        return R.string.basic_permissions;
    }

    /**
     * 获取应用权限资源
     */
    public static int getAppOverPermissionRes() {
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.get_app_over_permission;
        }
        return R.string.get_app_over_permission_2;
    }

    /**
     * 获取应用权限描述资源
     */
    public static int getAppOverPermissionDescribeRes() {
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.get_app_over_permission_describe;
        }
        return R.string.get_app_over_permission_describe_2;
    }

    /**
     * 获取阻止未经授权访问最近应用资源
     */
    public static int getPreventUnwantedAccessRes() {
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.prevent_unwanted_access_to_recent_apps;
        }
        return R.string.prevent_unwanted_access_to_recent_apps_2;
    }

    /**
     * 获取受保护应用资源
     */
    public static int getProtectedAppsRes() {
        // AccessibilityPermissionStep uses this as the title of its first row.
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.protected_apps;
        }
        return R.string.protected_apps_2;
    }

    /**
     * 获取受保护应用描述资源
     */
    public static int getProtectedAppsDescribeRes() {
        // First-row description in AccessibilityPermissionStep.
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.protected_apps_describe;
        }
        return R.string.protected_apps_describe_2;
    }

    /**
     * 获取安全问题描述资源
     */
    public static int getSecurityQuestionDescribeRes() {
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.security_question_describe;
        }
        return R.string.security_question_describe_2;
    }

    /**
     * 获取安全设置资源
     */
    public static int getSecuritySettingsRes() {
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.security_settings;
        }
        // As with the function permissions getter, flavour 2 maps to an unrelated resource name.
        return R.string.password_permissions;
    }

    /**
     * 获取设置资源
     */
    public static int getSetRes() {
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.set;
        }
        // Flavour 2 shows the enable string in place of set.
        return R.string.enable;
    }

    /**
     * 获取卸载保护设置提醒资源
     */
    public static int getUninstallProtectionRemindRes() {
        if (BuildFlavor.getFlavor() != 2) {
            return R.string.setting_uninstall_protection_remind;
        }
        return R.string.setting_uninstall_protection_remind_2;
    }
}
