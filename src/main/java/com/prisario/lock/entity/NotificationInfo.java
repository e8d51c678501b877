package com.prisario.lock.entity;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import java.util.Objects;

/**
 * One notification of a locked app, held back while notifications are hidden: the app, its text
 * and time, and what opens it (the notification's pending intent, else an intent URI).
 */
public class NotificationInfo {
    private String packageName;
    private String title;
    private String text;
    private long time;
    private PendingIntent pendingIntent;
    private String intentUri;

    public NotificationInfo(StatusBarNotification notification) {
        Bundle extras = notification.getNotification().extras;
        packageName = notification.getPackageName();
        title = Objects.toString(extras.getCharSequence(Notification.EXTRA_TITLE), null);
        text = Objects.toString(extras.getCharSequence(Notification.EXTRA_TEXT), null);
        time = notification.getPostTime();
        pendingIntent = notification.getNotification().contentIntent;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public String getIntentUri() {
        return intentUri;
    }
}
