/*
 * Accessibility service that takes over from the lock manager's own monitoring. Creating it stops
 * that monitoring, each accessibility event resets the monitor, and destroying it starts
 * monitoring again. The static checks report whether any enabled accessibility service id contains
 * this app's package name.
 */
package com.prisario.lock.module.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import app.lock.core.AppLockManager;

import util.AppContext;
import util.Logger;

public class CustomAccessibilityService extends AccessibilityService {

    public static boolean isAccessibilityEnabled() {
        return isAccessibilityServiceEnabled(AppContext.getInstance().getContext());
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Service ids take the form package/class, so the contains test matches services of this
        // package; FEEDBACK_ALL_MASK covers services of every feedback type.
        for (AccessibilityServiceInfo info : accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
            if (info.getId().contains(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Every event of any type triggers a reset.
        AppLockManager.getInstance().resetMonitor();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("AppLockLog", "无障碍服务开启");
        AppLockManager.getInstance().stopMonitoring();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("AppLockLog", "无障碍服务停止");
        AppLockManager.getInstance().startMonitoring();
    }

    @Override
    public void onInterrupt() {

    }
}
