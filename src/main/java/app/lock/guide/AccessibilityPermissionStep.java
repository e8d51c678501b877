/*
 * Specialises the permission dialog so that row one tracks the overlay permission, row two the
 * device maker's auto-start screen and row three the accessibility service. Each handle...Click
 * method does one of two things. If its check already passes, it ticks its inherited checkbox and
 * returns false. Otherwise it opens the matching system screen and returns true. refreshStates
 * runs the base refresh, then replaces the texts and decides whether row three is shown. The
 * guideShown flag is the only state of its own and lasts only as long as this object.
 */
package app.lock.guide;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.prisario.lock.activity.PermissionEnableGuideActivity;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.module.service.CustomAccessibilityService;

import tool.app.safe.applocker.R;

/**
 * 无障碍权限步骤实现
 * 
 * 功能说明：
 * - 重写 PermissionDialog 实现特定的权限请求流程
 * - 包含自定义引导逻辑
 */
public class AccessibilityPermissionStep extends PermissionDialog {
    
    // 是否已引导用户打开自启动设置
    private boolean guideShown = false;
    
    public AccessibilityPermissionStep(BaseLockActivity activity) {
        super(activity);
    }

    @Override
    public boolean isLockPermissionGranted() {
        // Below API 23 overlays need no runtime grant, so the check passes without asking
        // AppPermissions; from 23 on the answer comes from AppPermissions.
        return Build.VERSION.SDK_INT < 23 || 
               AppPermissions.getInstance().hasOverlayPermission();
    }

    @Override
    public boolean isOverlayPermissionGranted() {
        // 无需自启动权限的机型，或已引导过用户时视为已完成
        if (!AutoStartSettings.needsAutoStartPermission()) return true;
        // Auto-start state cannot be read back from the system, so this reports only whether
        // handleOverlayClick has already sent the user to that screen during this object's
        // lifetime.
        return guideShown;
    }

    @Override
    public boolean isUsageStatsGranted() {
        return CustomAccessibilityService.isAccessibilityServiceEnabled(activity);
    }

    @Override
    public void refreshStates() {
        // The base refresh runs first, so the texts and visibility set below are the ones that
        // remain.
        super.refreshStates();
        
        // 自定义描述文本
        descriptionView.setText(R.string.give_permissions_to_ensure_work_properly);
        
        // 标题1使用保护应用资源
        title1.setText(TextResIds.getProtectedAppsRes());
        describe1.setText(TextResIds.getProtectedAppsDescribeRes());
        
        // 标题2使用自启动资源
        title2.setText(TextResIds.getAutoStartRes());
        describe2.setText(TextResIds.getAutoStartDescribeRes());
        
        // 标题3使用电池节省资源
        title3.setText(TextResIds.getBatterySaverRes());
        describe3.setText(TextResIds.getBatterySaverDescribeRes());
        
        // 第三项未勾选且前两项至少一项已勾选时显示第三项区域
        if (checkBox3.isChecked() || (!checkBox1.isChecked() && !checkBox2.isChecked())) {
            // Example: with boxes 1 and 2 both unticked, row three is hidden; with box 1 ticked
            // and box 3 unticked, it is shown; once box 3 is ticked, it is hidden again.
            layout3.setVisibility(View.GONE);
        } else {
            layout3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleUsageClick() {
        // When the permission is already granted, only the checkbox is synced, and false reports
        // that no settings screen was opened.
        if (isLockPermissionGranted()) {
            checkBox1.setChecked(true);
            return false;
        }
        
        // The package: URI scopes the overlay settings screen to this app; request code 102 lets
        // the activity's result handler tell this launch apart.
        activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, android.net.Uri.parse("package:" + activity.getPackageName())), 102);
        return true;
    }

    @Override
    public boolean handleOverlayClick() {
        if (isOverlayPermissionGranted()) {
            checkBox2.setChecked(true);
            return false;
        }
        
        // 打开自启动设置
        guideShown = true;
        checkBox2.setChecked(true);
        // If the maker screen cannot be launched, AutoStartSettings falls back to the app-details
        // screen.
        AutoStartSettings.openAutoStartSettings(activity);
        return true;
    }

    @Override
    public boolean handleBackgroundClick() {
        if (isUsageStatsGranted()) {
            checkBox3.setChecked(true);
            return false;
        }
        
        // A failure to launch either activity is swallowed, and the method still returns true
        // afterwards.
        try {
            final Intent panel = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
            activity.startActivityForResult(panel, 101);
            // 显示开启引导
            PermissionEnableGuideActivity.start(activity);
        } catch (Exception ignored) {
        }
        
        return true;
    }
}
