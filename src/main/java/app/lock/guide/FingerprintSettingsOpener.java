/*
 * Opens the fingerprint or security screen of the system Settings app for the current device
 * brand. A chain of brand checks picks a class inside com.android.settings. If that launch throws,
 * the general Settings screen is opened instead. Both public open methods end in
 * startActivityForResult on the caller's activity.
 */
package app.lock.guide;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 指纹设置打开辅助类
 * 
 * 功能说明：
 * - 封装指纹设置界面的跳转
 */
public class FingerprintSettingsOpener {

    /**
     * 判断品牌
     * @param brand 品牌名称
     */
    public static boolean isBrand(String brand) {
        // Tests whether the argument contains the device brand, case-insensitively, not the other
        // way round. Example: device brand "Ab" matches isBrand("abc"), while device brand "Abcd"
        // does not.
        return brand.toUpperCase().contains(getBrand().toUpperCase());
    }

    /**
     * 获取品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 打开指纹设置
     * @param activity Activity实例
     */
    public static void openFingerprintSettings(AppCompatActivity activity) {
        // Delegates with a fixed default request code.
        openFingerprintSettingsForResult(activity, 0x2537);
    }

    /**
     * 打开指纹设置（带requestCode）
     * @param activity Activity实例
     * @param requestCode 请求码
     */
    public static void openFingerprintSettingsForResult(AppCompatActivity activity, int requestCode) {
        try {
            String className;
            // The first matching check wins, so the order of this chain decides the result when a
            // brand could satisfy more than one check.
            if (isBrand("sony")) {
                className = "com.android.settings.Settings$FingerprintEnrollSuggestionActivity";
            } else if (isBrand("oppo")) {
                className = "com.coloros.settings.feature.fingerprint.ColorFingerprintSettings";
            } else if (isBrand("huawei") || isBrand("honor")) {
                className = "com.android.settings.fingerprint.FingerprintSettingsActivity";
            } else if (isBrand("xiaomi") || isBrand("redmi")) {
                className = "com.android.settings.NewFingerprintActivity";
            } else if (isBrand("OnePlus")) {
                className = "com.android.settings.biometrics.fingerprint.FingerprintEnrollIntroduction";
            } else if (isBrand("Samsung")) {
                className = "com.android.settings.Settings$BiometricsAndSecuritySettingsActivity";
            } else if (isBrand("MeiZu")) {
                className = "com.android.settings.Settings$SecurityDashboardActivity";
            } else if (isBrand("ZTE") || isBrand("KNT")) {
                className = "com.android.settings.ChooseLockGeneric";
            } else {
                // Any brand not matched above gets the root Settings activity.
                className = "com.android.settings.Settings";
            }
            Intent intent = new Intent();
            // The package is always com.android.settings, even for the one class name that lies in
            // a different namespace.
            intent.setComponent(new ComponentName("com.android.settings", className));
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Throws if the class does not exist on this build; the catch then opens the general
            // settings screen with the same request code.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Not guarded, so a failure here propagates to the caller.
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
