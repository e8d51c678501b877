package com.prisario.lock.entity;

import android.app.PendingIntent;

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
