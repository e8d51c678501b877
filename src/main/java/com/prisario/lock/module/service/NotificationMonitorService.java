package com.prisario.lock.module.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.prisario.lock.entity.NotificationInfo;

import app.lock.core.AppLockManager;
import app.lock.guide.AppLockPreferences;
import bus.EventDispatcher;
import event.NotificationChangedEvent;
import notification.NotificationStore;

/**
 * The notification access that NotificationActivity asks for. While hiding is on, a notification
 * of a locked app leaves the status bar and is kept, newest first, in NotificationStore.
 */
public class NotificationMonitorService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        if (!AppLockPreferences.getInstance().isHideNotificationEnabled() || !AppLockManager.getInstance().isEnabled()
                || !AppLockManager.getInstance().isLocked(notification.getPackageName())) {
            return;
        }
        cancelNotification(notification.getKey());
        NotificationStore.notifications.add(0, new NotificationInfo(notification));
        EventDispatcher.getInstance().post(new NotificationChangedEvent());
    }
}
