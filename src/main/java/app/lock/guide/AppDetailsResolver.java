/*
 * Decides whether an activity or package belongs to the system app-details screen. It prefers the
 * component that the package manager actually resolves for ACTION_APPLICATION_DETAILS_SETTINGS and
 * falls back to fixed name checks when nothing resolves. Resolution happens lazily on the first
 * isAppDetails... call. Its result, or the lack of one, is kept in two static fields shared across
 * the process.
 */
package app.lock.guide;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.List;

import util.AppContext;
import util.CollectionUtils;

/**
 * 应用详情解析辅助类
 * 
 * 功能说明：
 * - 封装应用详情Activity的解析和相关判断
 */
public class AppDetailsResolver {

    /**
     * First resolved handler for the app-details action; null until resolution runs, and it stays
     * null if nothing resolves.
     */
    public static ResolveInfo appDetailsInfo;
    /**
     * Cleared after the first resolution attempt, whether it succeeds or not, so the
     * package-manager query runs at most once.
     */
    public static boolean needsResolve = true;

    /**
     * 判断是否为应用详情Activity
     * @param activityName Activity名称
     */
    public static boolean isAppDetailsActivity(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }
        // Lazy; this is a no-op on every call after the first.
        resolveAppDetailsActivity();
        if (appDetailsInfo != null) {
            // Compares against the alias target recorded in the resolved ActivityInfo; when that
            // field is null, no name matches.
            return activityName.equals(appDetailsInfo.activityInfo.targetActivity);
        }
        // Reached only when resolution found nothing: this is a substring match, so any class name
        // containing either fragment counts.
        return activityName.contains("InstalledAppDetails") ||
                activityName.contains("ApplicationsDetailsActivity");
    }

    /**
     * 判断是否为应用详情包
     * @param packageName 包名
     */
    public static boolean isAppDetailsPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        resolveAppDetailsActivity();
        if (appDetailsInfo != null) {
            return packageName.equals(appDetailsInfo.activityInfo.packageName);
        }
        // Same two fixed package names that isSettingsPackage accepts.
        return "com.android.settings".equals(packageName) ||
                "com.miui.securitycenter".equals(packageName);
    }

    /**
     * 判断是否为USB详情Activity
     * @param activityName Activity名称
     */
    public static boolean isUsbDetailsActivity(String activityName) {
        if (TextUtils.isEmpty(activityName)) {
            return false;
        }
        // Purely name-based; the resolver is never consulted.
        return activityName.contains("UsbDetailsActivity") ||
                activityName.contains("UsbBottomChooseActivity");
    }

    /**
     * 判断是否为设置包
     * @param packageName 包名
     */
    public static boolean isSettingsPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return "com.android.settings".equals(packageName) ||
                "com.miui.securitycenter".equals(packageName);
    }

    /**
     * 解析应用详情Activity（仅首次调用时解析）
     */
    public static void resolveAppDetailsActivity() {
        if (needsResolve) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                List<ResolveInfo> resolveInfos = AppContext.getInstance().getContext().getPackageManager()
                        .queryIntentActivities(intent, 0);
                // Only the first match is kept; when nothing matches or the query throws,
                // appDetailsInfo keeps its previous value.
                if (CollectionUtils.size(resolveInfos) > 0) {
                    appDetailsInfo = resolveInfos.get(0);
                }
            } catch (Exception ignored) {
            }
        }
        // Outside the try, so even a failed query is not retried and later calls rely on the name
        // fallbacks.
        needsResolve = false;
    }
}
