/*
 * Builds the checklist of permissions and protections shown as MenuItem2 rows, in three sections
 * that each start with a header item. Each add method creates an anonymous MenuItem2. Its
 * isEnabled re-reads one setting, and its performAction opens the screen or dialog that changes
 * that setting. The method then files the item into an enabled or a disabled list using the same
 * check. Within a section, disabled rows come before enabled ones. buildRiskItems puts whole
 * sections that are not fully on before those that are. countItems and the three group checks
 * repeat every row check without building items, so adding or changing a row means updating them
 * as well. Flavor 2 changes only the row order and some icons.
 */
package app.lock.guide;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import app.dialog.BatterySaverDialog;
import app.dialog.BatterySaverFragment;
import app.dialog.FingerprintSetupDialog;
import app.dialog.UninstallProtectionDialog;
import app.lock.core.AppLockManager;
import app.lock.core.DeviceAdminManager;
import app.locker.model.AppInfo2;
import app.locker.model.MenuItem2;

import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.PasswordHintActivity;
import com.prisario.lock.activity.PermissionEnableGuideActivity;
import com.prisario.lock.module.service.CustomAccessibilityService;

import java.util.ArrayList;
import java.util.List;

import fingerprint.FeatureFlags;
import permission.PermissionUtils;
import util.AppContext;
import alert.ActionLogger;
import tool.app.safe.applocker.R;

public class RiskItemBuilder {

    /**
     * The row follows the usage stats permission. Its summary string takes the app name as a
     * format argument.
     */
    public static void addUsageStatsItem(List<MenuItem2> enabledList, List<MenuItem2> disabledList) {
        // performAction performs the item's action, here opening usage access settings. It does
        // nothing for a context that is not an Activity.
        MenuItem2 item = new MenuItem2(1) {
            @Override
            public boolean isEnabled() {
                return AppPermissions.getInstance().hasUsageStatsPermission();
            }

            @Override
            public void performAction(Context context) {
                if (context instanceof Activity) {
                    AppHelper.openUsageAccessSettings((Activity) context);
                }
            }
        };
        item.setIconRes(R.drawable.ic_risk_accessing_usage_states);
        item.setTitleRes(TextResIds.getDialogAppPermissionRes());
        item.setSummary(getContext().getResources().
                getString(TextResIds.getDialogAppPermissionDescribeRes(),
                        getContext().getResources().getString(R.string.app_locker_name)));
        // The list is chosen from the check at build time. Later calls to isEnabled re-read the
        // setting, but the row does not change position until the list is rebuilt.
        if (AppPermissions.getInstance().hasUsageStatsPermission()) {
            enabledList.add(item);
        } else {
            disabledList.add(item);
        }
    }

    /**
     * The header is added first, then disabled rows, then enabled rows. Example for a flavor other
     * than 2 with only accessibility off: header, the battery-saver row, uninstall guard,
     * uninstall protection, recent apps.
     */
    public static void buildRiskList(List<MenuItem2> list) {
        list.add(new MenuItem2(0, 0, TextResIds.getAdvancedPermissionsRes(), 0));
        List<MenuItem2> enabledList = new ArrayList<>();
        List<MenuItem2> disabledList = new ArrayList<>();

        if (BuildFlavor.getFlavor() != 2) {
            addUninstallGuardItem(enabledList, disabledList);
            addAccessibilityItem(enabledList, disabledList);
            addUninstallProtectionItem(enabledList, disabledList);
            addRecentAppsItem(enabledList, disabledList);
        } else {
            addAccessibilityItem(enabledList, disabledList);
            addUninstallProtectionItem(enabledList, disabledList);
            addRecentAppsItem(enabledList, disabledList);
            addUninstallGuardItem(enabledList, disabledList);
        }
        list.addAll(disabledList);
        list.addAll(enabledList);
    }

    /**
     * Nothing is added when the device does not need an auto-start permission. The state comes
     * from a stored preference rather than a system query.
     */
    public static void addAutoStartItem(List<MenuItem2> enabledList, List<MenuItem2> disabledList) {
        boolean isAutoStart = AutoStartSettings.needsAutoStartPermission();
        if (isAutoStart) {
            MenuItem2 item = new MenuItem2(1) {
                @Override
                public boolean isEnabled() {
                    return AppLockPreferences.getInstance().isRiskReminderAutoStart();
                }

                @Override
                public void performAction(Context context) {
                    if (context instanceof Activity) {
                        AutoStartSettings.openAutoStartSettings((Activity) context);
                    }
                }
            };

            item.setIconRes(R.drawable.ic_risk_auto_start);
            item.setTitleRes(TextResIds.getAutoStartRes());
            item.setSummaryRes(TextResIds.getAutoStartDescribeRes());

            if (AppLockPreferences.getInstance().isRiskReminderAutoStart()) {
                enabledList.add(item);
            } else {
                disabledList.add(item);
            }
        }
    }

    /**
     * The row's title and icon are about battery saving, but its state is whether
     * CustomAccessibilityService is enabled.
     */
    public static void addAccessibilityItem(List<MenuItem2> enabledList, List<MenuItem2> disabledList) {
        MenuItem2 item = new MenuItem2(1) {
            @Override
            public boolean isEnabled() {
                return CustomAccessibilityService.isAccessibilityEnabled();
            }

            @Override
            public void performAction(Context context) {
                // This item calls super.performAction before acting. The click handler casts
                // hostContext, not the context passed here, to Activity.
                super.performAction(context);
                if (context instanceof AppCompatActivity) {
                    // The flag picks between the fragment dialog and the plain dialog. Only the
                    // plain dialog's click handler opens accessibility settings here.
                    if (AppDialogs.isSecondVariant) {
                        BatterySaverFragment.showDialog((AppCompatActivity) context);
                    } else {
                        BatterySaverDialog dialog = new BatterySaverDialog((AppCompatActivity) context, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The click handler dismisses all alerts, opens accessibility
                                // settings for a result, and then starts the guide activity on top
                                // of it.
                                ActionLogger.dismissAll();
                                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                ((Activity) context).startActivityForResult(intent, 40607);
                                PermissionEnableGuideActivity.start((Activity) context);
                            }
                        });
                        dialog.show();
                    }
                }

            }
        };
        item.setIconRes(BuildFlavor.getFlavor() != 2 ? R.drawable.ic_risk_battery_saver : R.drawable.ic_risk_battery_saver_2);
        item.setTitleRes(TextResIds.getBatterySaverRes());
        item.setSummaryRes(TextResIds.getBatterySaverDescribeRes());

        if (CustomAccessibilityService.isAccessibilityEnabled()) {
            enabledList.add(item);
        } else {
            disabledList.add(item);
        }
    }

    /**
     * When fingerprint is supported, the row is a fingerprint toggle. Otherwise it becomes a
     * password-hint row with the same icon, and countItems and isSecurityGroupEnabled follow the
     * same split.
     */
    public static void addFingerprintItem(List<MenuItem2> enabledList, List<MenuItem2> disabledList) {
        if (FeatureFlags.getInstance().isFingerprintSupported()) {
            MenuItem2 item = new MenuItem2(1) {

                // The dialog is kept so that reset can refresh its icons while it is still
                // showing.
                private FingerprintSetupDialog fingerprintDialog;

                @Override
                public boolean isEnabled() {
                    return FeatureFlags.getInstance().isFingerprintEnabled();
                }

                @Override
                public void reset() {
                    if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                        fingerprintDialog.refreshIcons();
                    }
                }

                @Override
                public void performAction(Context context) {
                    if (context instanceof AppCompatActivity) {
                        // With fingerprints already enrolled, the method only stores the
                        // preference flag and shows no UI. Otherwise it shows the setup dialog,
                        // and dismissing that dialog invokes the item's callback.
                        if (FeatureFlags.getInstance().hasEnrolledFingerprints()) {
                            AppLockPreferences.getInstance().putBoolean("save_fingerprint_model", true);
                        } else {
                            fingerprintDialog = new FingerprintSetupDialog((AppCompatActivity) context);
                            fingerprintDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    invokeCallback();
                                }
                            });
                            fingerprintDialog.show();
                        }
                    }
                }
            };

            if (BuildFlavor.getFlavor() != 2) {
                item.setIconRes(R.drawable.ic_risk_fingerprint_verification);
            } else {
                item.setIconRes(R.drawable.ic_risk_fingerprint_verification_2);
            }
            item.setTitleRes(R.string.fingerprint_verification);
            item.setSummaryRes(R.string.fingerprint_verification_describe);

            if (FeatureFlags.getInstance().isFingerprintEnabled()) {
                enabledList.add(item);
            } else {
                disabledList.add(item);
            }
        } else {
            // The fallback row opens the password-hint screen. It is on when a non-empty hint is
            // stored, and it sets no summary.
            MenuItem2 item = new MenuItem2(1) {
                @Override
                public boolean isEnabled() {
                    return !TextUtils.isEmpty(AppLockPreferences.getInstance().getPasswordHint());
                }

                @Override
                public void performAction(Context context) {
                    PasswordHintActivity.start(context);
                }
            };

            if (BuildFlavor.getFlavor() != 2) {
                item.setIconRes(R.drawable.ic_risk_fingerprint_verification);
            } else {
                item.setIconRes(R.drawable.ic_risk_fingerprint_verification_2);
            }
            item.setTitleRes(R.string.password_hint);

            if (!TextUtils.isEmpty(AppLockPreferences.getInstance().getPasswordHint())) {
                enabledList.add(item);
            } else {
                disabledList.add(item);
            }
        }
    }

    /**
     * Protected apps and auto-start are always added after the flavor-ordered pair. Auto-start may
     * add no row at all.
     */
    public static void buildSecondaryList(List<MenuItem2> list) {
        list.add(new MenuItem2(0, 0, TextResIds.getFunctionPermissionsRes(), 0));
        List<MenuItem2> enabledList = new ArrayList<>();
        List<MenuItem2> disabledList = new ArrayList<>();
        if (BuildFlavor.getFlavor() != 2) {
            addUsageStatsItem(enabledList, disabledList);
            addOverlayItem(enabledList, disabledList);
        } else {
            addOverlayItem(enabledList, disabledList);
            addUsageStatsItem(enabledList, disabledList);
        }
        addProtectedAppsItem(enabledList, disabledList);
        addAutoStartItem(enabledList, disabledList);

        list.addAll(disabledList);
        list.addAll(enabledList);
    }

    /**
     * The row follows the draw-over-apps permission. Its action requests the permission and then
     * starts the guide activity on top.
     */
    public static void addOverlayItem(List<MenuItem2> enabledList, List<MenuItem2> disabledList) {
        MenuItem2 item = new MenuItem2(1) {
            @Override
            public boolean isEnabled() {
                return AppPermissions.getInstance().hasOverlayPermission();
            }

            @Override
            public void performAction(Context context) {
                if (context instanceof Activity) {
                    PermissionUtils.requestOverlayPermission((Activity) context);
                    PermissionEnableGuideActivity.start((Activity) context);
                }

            }
        };
        item.setIconRes(R.drawable.ic_risk_over_other_apps);
        item.setTitleRes(TextResIds.getAppOverPermissionRes());
        item.setSummary(getContext().getResources().getString(TextResIds.getAppOverPermissionDescribeRes(),
                getContext().getResources().getString(R.string.app_locker_name)));
        if (AppPermissions.getInstance().hasOverlayPermission()) {
            enabledList.add(item);
        } else {
            disabledList.add(item);
        }
    }

    /**
     * The state is whether the package stored as the lock hint is locked. performAction finds the
     * activity that handles ACTION_DELETE for this app's own package, stores that activity's
     * package as the lock hint and adds it as a locked app. If nothing resolves or any step
     * throws, nothing changes.
     */
    public static void addUninstallGuardItem(List<MenuItem2> enabledList, List<MenuItem2> disabledList) {
        MenuItem2 item = new MenuItem2(1) {

            @Override
            public boolean isEnabled() {
                return AppLockManager.getInstance().isLocked(AppLockManager.getInstance().getLockHint());
            }

            @Override
            public void performAction(Context context) {
                try {
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE);
                    uninstallIntent.setData(Uri.parse("package:" + context.getPackageName()));

                    ComponentName componentName = uninstallIntent.resolveActivity(context.getPackageManager());
                    if (componentName != null) {
                        String packageName = componentName.getPackageName();

                        AppLockManager.getInstance().setLockHint(packageName);
                        AppLockManager.getInstance().addLockedApp(new AppInfo2(RiskItemBuilder.getContext().getResources().getString(R.string.prevent_uninstall), packageName,
                                ResourcesCompat.getDrawable(RiskItemBuilder.getContext().getResources(), R.drawable.ic_prevent_uninstall, RiskItemBuilder.getContext().getTheme())));
                    }

                } catch (Exception ignored) {
                }
            }
        };
        item.setIconRes(R.drawable.ic_risk_prevent_uninstall);
        item.setTitleRes(R.string.prevent_uninstall);
        item.setSummaryRes(R.string.prevent_accidental_uninstalls);
        if (AppLockManager.getInstance().isLocked(AppLockManager.getInstance().getLockHint())) {
            enabledList.add(item);
        } else {
            disabledList.add(item);
        }
    }

    /**
     * API levels below 23 always count as on. From API 23, the row follows whether battery
     * optimization is ignored for the app.
     */
    public static void addProtectedAppsItem(List<MenuItem2> enabledList, List<MenuItem2> disabledList) {
        MenuItem2 item = new MenuItem2(1) {
            @Override
            public boolean isEnabled() {
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PowerSettingsHelper.isAppBatteryOptimizationIgnored();
            }

            @Override
            public void performAction(Context context) {
                PowerSettingsHelper.requestIgnoreBatteryOptimization(context, 102);
            }
        };

        item.setIconRes(BuildFlavor.getFlavor() != 2 ? R.drawable.ic_risk_protected_apps : R.drawable.ic_risk_protected_apps_2);
        item.setTitleRes(TextResIds.getProtectedAppsRes());
        item.setSummaryRes(TextResIds.getProtectedAppsDescribeRes());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PowerSettingsHelper.isAppBatteryOptimizationIgnored()) {
            enabledList.add(item);
        } else {
            disabledList.add(item);
        }

    }

    public static void addRecentAppsItem(List<MenuItem2> enabledList, List<MenuItem2> disabledList) {
        MenuItem2 item = new MenuItem2(1) {
            @Override
            public boolean isEnabled() {
                // This key string also appears in performAction, countItems and
                // isAllProtectionsEnabled; change all of them together.
                return AppLockManager.getInstance().isLocked("com.prisario.alg.recent");
            }

            // Locks a synthetic app entry under the same key used in isEnabled. Its label and icon
            // are read through the passed context.
            @Override
            public void performAction(Context context) {
                AppLockManager.getInstance().addLockedApp(new AppInfo2(context.getResources().getString(R.string.recent), "com.prisario.alg.recent",
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_recent, context.getTheme())));
            }
        };


        item.setIconRes(BuildFlavor.getFlavor() != 2 ? R.drawable.ic_risk_recent : R.drawable.ic_risk_recent_2);
        item.setTitleRes(R.string.recent);
        item.setSummaryRes(TextResIds.getSecurityQuestionDescribeRes());
        if (AppLockManager.getInstance().isLocked("com.prisario.alg.recent")) {
            enabledList.add(item);
        } else {
            disabledList.add(item);
        }
    }

    /**
     * The row is on when a non-empty secret question is stored. The empty default means one was
     * never saved. The action opens the password screen in "setting_secret_guard" mode.
     */
    public static void addSecretQuestionItem(List<MenuItem2> enabledList, List<MenuItem2> disabledList) {
        MenuItem2 item = new MenuItem2(1) {
            @Override
            public boolean isEnabled() {
                return !TextUtils.isEmpty(AppLockPreferences.getInstance().getString("save_secret_question", ""));
            }

            @Override
            public void performAction(Context context) {
                ALPasswordActivity.start(context, "setting_secret_guard");
            }
        };
        item.setIconRes(BuildFlavor.getFlavor() != 2 ? R.drawable.ic_risk_security_question : R.drawable.ic_risk_security_question_2);
        item.setTitleRes(R.string.security_question);
        item.setSummaryRes(R.string.secrecy_message_0);
        if (!TextUtils.isEmpty(AppLockPreferences.getInstance().getString("save_secret_question", ""))) {
            enabledList.add(item);
        } else {
            disabledList.add(item);
        }
    }

    /**
     * Security section: the secret question and the fingerprint or hint row, with their order
     * swapped for flavor 2.
     */
    public static void buildSecurityList(List<MenuItem2> list) {
        list.add(new MenuItem2(0, 0, TextResIds.getSecuritySettingsRes(), 0));
        List<MenuItem2> enabledList = new ArrayList<>();
        List<MenuItem2> disabledList = new ArrayList<>();
        if (BuildFlavor.getFlavor() != 2) {
            addSecretQuestionItem(enabledList, disabledList);
            addFingerprintItem(enabledList, disabledList);
        } else {
            addFingerprintItem(enabledList, disabledList);
            addSecretQuestionItem(enabledList, disabledList);
        }
        list.addAll(disabledList);
        list.addAll(enabledList);
    }

    /**
     * The state is whether device admin is active. The action passes the current state to
     * whichever dialog variant it shows.
     */
    public static void addUninstallProtectionItem(List<MenuItem2> enabledList, List<MenuItem2> disabledList) {
        MenuItem2 item = new MenuItem2(1) {
            @Override
            public boolean isEnabled() {
                return DeviceAdminManager.getInstance().isAdminActive();
            }

            @Override
            public void performAction(Context context) {
                if (context instanceof AppCompatActivity) {
                    if (AppDialogs.isSecondVariant) {
                        UninstallProtectionDialog.showDialog((AppCompatActivity) context, isEnabled());
                    } else {
                        AppDialogs.showUninstallProtectionDialog((AppCompatActivity) context, isEnabled());
                    }
                }
            }
        };
        item.setIconRes(R.drawable.ic_risk_uninstall_protection);
        item.setTitleRes(R.string.setting_uninstall_protection);
        item.setSummaryRes(TextResIds.getUninstallProtectionRemindRes());
        if (DeviceAdminManager.getInstance().isAdminActive()) {
            enabledList.add(item);
        } else {
            disabledList.add(item);
        }
    }

    public static Context getContext() {
        return AppContext.getInstance().getContext();
    }

    /**
     * Returns {total, count}, with total first. There are nine fixed checks, plus one when
     * auto-start is needed. Example: no auto-start needed and everything on except overlay gives
     * {9, 8}.
     */
    public static int[] countItems() {
        int count = 0;
        int total = 0;
        if (AppPermissions.getInstance().hasUsageStatsPermission()) {
            count += 1;
        }
        total++;
        if (AppPermissions.getInstance().hasOverlayPermission()) {
            count += 1;
        }
        total++;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PowerSettingsHelper.isAppBatteryOptimizationIgnored()) {
            count += 1;
        }
        total++;
        boolean isAutoStart = AutoStartSettings.needsAutoStartPermission();
        if (isAutoStart) {
            total++;
            if (AppLockPreferences.getInstance().isRiskReminderAutoStart()) {
                count += 1;
            }
        }
        if (AppLockManager.getInstance().isLocked(AppLockManager.getInstance().getLockHint())) {
            count += 1;
        }
        total++;

        if (CustomAccessibilityService.isAccessibilityEnabled()) {
            count += 1;
        }
        total++;

        if (DeviceAdminManager.getInstance().isAdminActive()) {
            count += 1;
        }
        total++;
        if (AppLockManager.getInstance().isLocked("com.prisario.alg.recent")) {
            count += 1;
        }
        total++;
        if (!TextUtils.isEmpty(AppLockPreferences.getInstance().getString("save_secret_question", ""))) {
            count += 1;
        }
        total++;
        if (FeatureFlags.getInstance().isFingerprintSupported()) {
            if (FeatureFlags.getInstance().isFingerprintEnabled()) {
                count += 1;
            }
        } else {
            if (!TextUtils.isEmpty(AppLockPreferences.getInstance().getPasswordHint())) {
                count += 1;
            }
        }
        total++;
        return new int[]{total, count};
    }

    /**
     * Sections are placed in the order secondary, risk, security within each bucket. Example: if
     * only the risk section is fully on, the result is the secondary section, then the security
     * section, then the risk section.
     */
    public static List<MenuItem2> buildRiskItems() {
        List<MenuItem2> list = new ArrayList<>();
        List<MenuItem2> enabledList = new ArrayList<>();
        List<MenuItem2> disabledList = new ArrayList<>();
// 未全部开启的分组排在前面
        if (isFirstGroupEnabled()) {
            buildSecondaryList(enabledList);
        } else {
            buildSecondaryList(disabledList);
        }
        if (isAllProtectionsEnabled()) {
            buildRiskList(enabledList);
        } else {
            buildRiskList(disabledList);
        }
        if (isSecurityGroupEnabled()) {
            buildSecurityList(enabledList);
        } else {
            buildSecurityList(disabledList);
        }
        list.addAll(disabledList);
        list.addAll(enabledList);
        return list;
    }


    /**
     * Uses the same four checks as the rows in buildRiskList, so the section is in the enabled
     * bucket only when all four rows are on.
     */
    public static boolean isAllProtectionsEnabled() {
        return AppLockManager.getInstance().isLocked(AppLockManager.getInstance().getLockHint())
                && CustomAccessibilityService.isAccessibilityEnabled()
                && DeviceAdminManager.getInstance().isAdminActive()
                && AppLockManager.getInstance().isLocked("com.prisario.alg.recent");
    }

    /**
     * Mirrors buildSecondaryList. Auto-start counts as satisfied when the device does not need it.
     */
    public static boolean isFirstGroupEnabled() {
        return AppPermissions.getInstance().hasUsageStatsPermission()
                && AppPermissions.getInstance().hasOverlayPermission()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PowerSettingsHelper.isAppBatteryOptimizationIgnored())
                && (!AutoStartSettings.needsAutoStartPermission()
                || AppLockPreferences.getInstance().isRiskReminderAutoStart());
    }

    /**
     * Requires a stored secret question. Then, like addFingerprintItem, it checks fingerprint when
     * supported and the password hint otherwise.
     */
    public static boolean isSecurityGroupEnabled() {
        if (TextUtils.isEmpty(AppLockPreferences.getInstance().getString("save_secret_question", ""))) {
            return false;
        }
        if (FeatureFlags.getInstance().isFingerprintSupported()) {
            return FeatureFlags.getInstance().isFingerprintEnabled();
        } else {
            return !TextUtils.isEmpty(AppLockPreferences.getInstance().getPasswordHint());
        }
    }
}
