/*
 * Wraps the device-policy service for one admin component, built from the framework's
 * DeviceAdminReceiver class, and passes refresh notices to registered listeners. Activities call
 * requestDeviceAdmin to ask the user for admin rights and removeDeviceAdmin to drop them; removal
 * then lets listeners update through onAppRefresh. It also opens the system notification-access
 * screen.
 */
package app.lock.core;

import android.app.Activity;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import util.AppContext;
import util.CollectionUtils;
import task.DelayedTaskHelper;

public class DeviceAdminManager {
    private final List<RefreshListener> listeners;
    private final ComponentName adminComponent;
    private final DevicePolicyManager policyManager;

    private static volatile DeviceAdminManager instance;

    public interface RefreshListener {
        void onRefresh();
    }

    public DeviceAdminManager() {
        listeners = new ArrayList<>();
        // Both fields come from the application context held by AppContext, so that context must
        // exist before the first getInstance call.
        policyManager = (DevicePolicyManager) getContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComponent = new ComponentName(getContext(), DeviceAdminReceiver.class);
    }

    public static DeviceAdminManager getInstance() {
        if (instance == null) {
            synchronized (DeviceAdminManager.class) {
                if (instance == null) {
                    instance = new DeviceAdminManager();
                }
            }
        }
        return instance;
    }

    public void addListener(RefreshListener listener) {
        listeners.add(listener);
    }

    public Context getContext() {
        return AppContext.getInstance().getContext();
    }

    public boolean isAdminActive() {
        return policyManager.isAdminActive(adminComponent);
    }

    /**
     * Nothing is posted when no listener is registered. Otherwise listeners are called 300 ms
     * later, and the list is read when the task runs, so listeners added or removed in that gap
     * are taken into account.
     */
    public void onAppRefresh() {
        if (CollectionUtils.size(listeners) != 0) {
            DelayedTaskHelper.postDelayed("RefreshDevicePolicy", new Runnable() {
                public void run() {
                    for (RefreshListener listener : listeners) {
                        listener.onRefresh();
                    }
                }
            }, 300);
        }
    }

    public void removeListener(RefreshListener listener) {
        listeners.remove(listener);
    }

    /**
     * The settings action is tried first. If no activity handles it, the settings component is
     * named explicitly with a fragment extra, and a second failure is only printed.
     */
    public void openNotificationAccessSettings(Activity activity) {
        try {
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Fall back to the explicit settings component
            try {
                Intent intent2 = new Intent();
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
                intent2.putExtra(":settings:show_fragment", "NotificationAccessSettings");
                activity.startActivity(intent2);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Does nothing while admin is already active; the user's answer arrives in the activity's
     * onActivityResult under this request code.
     */
    public void requestDeviceAdmin(Activity activity) {
        if (!policyManager.isAdminActive(adminComponent)) {
            Intent intent = new Intent("android.app.action.ADD_DEVICE_ADMIN");
            intent.putExtra("android.app.extra.DEVICE_ADMIN", adminComponent);
            activity.startActivityForResult(intent, 30607);
        }
    }

    /**
     * Listeners are refreshed even when admin was not active.
     */
    public void removeDeviceAdmin() {
        if (policyManager.isAdminActive(adminComponent)) {
            policyManager.removeActiveAdmin(adminComponent);
        }
        onAppRefresh();
    }
}
