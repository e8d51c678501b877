/*
 * Posts and cancels a notification asking the user to restart the app locker. Both methods use the
 * fixed id 40122, which they must share. Nothing is shown while the lock is enabled or while
 * notifications may not be posted.
 */
package app.lock.guide;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.prisario.lock.activity.MainActivity;

import app.lock.core.AppLockManager;
import app.notification.NotificationChannelBuilder;
import tool.app.safe.applocker.R;

public class PermissionNotifier {
    public static void cancelEnableNotification(Context context) {
        // The cancel is skipped when notification permission is missing, the same gate
        // showEnableNotification uses.
        if (AppPermissions.getInstance().hasNotificationPermission()) {
            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).
                    cancel(40122);
        }
    }

    public static void showEnableNotification(Context context) {
        if (AppLockManager.getInstance().isEnabled() || !AppPermissions.getInstance().hasNotificationPermission()) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = NotificationChannelBuilder.with(context).setChannelId(
                "AppLockerEnableNotificationId").setChannelName("AppLockerEnableNotificationName").createBuilder();
        builder.setSmallIcon(R.mipmap.ic_notification);
        String appName = context.getResources().getString(R.string.app_locker_name);
        builder.setContentTitle(context.getResources().getString(R.string.app_locker_has_stopped, appName));
        builder.setContentText(context.getResources().getString(R.string.click_to_start_app_locker_service, appName));
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("show_app_locker_enable_notification", true);
        // The request code is the elapsed realtime truncated to int, so each call usually gets its
        // own PendingIntent rather than updating an earlier one.
        builder.setContentIntent(SharedFileHelper.getActivityPendingIntent(
                context, (int) SystemClock.elapsedRealtime(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
        nm.notify(40122, builder.build());
    }

}
