package app.notification;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.lock.guide.SharedFileHelper;
import tool.app.safe.applocker.R;

/**
 * Builds the ongoing notification that keeps the lock service in the foreground; tapping it
 * opens the main screen behind the lock.
 */
public class LockServiceHelper {

    public static LockServiceStarter create(Context context) {
        NotificationCompat.Builder builder = NotificationChannelBuilder.with(context)
                .setChannelId("AppLockerServiceNotificationId")
                .setChannelName("AppLockerServiceNotificationName").createBuilder();
        builder.setSmallIcon(R.mipmap.ic_notification);
        builder.setContentTitle(context.getString(R.string.app_locker_name));
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setContentIntent(SharedFileHelper.createLockPendingIntent(context));
        return new LockServiceStarter(builder);
    }
}
