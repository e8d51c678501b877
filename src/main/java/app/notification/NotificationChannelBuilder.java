/*
 * Fluent builder: with() takes the context, setChannelId and setChannelName store the channel
 * fields, and createBuilder() uses them. Both setters must run before createBuilder, because the
 * channel and the NotificationCompat.Builder are made from whatever the fields hold at that
 * moment.
 */
package app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Creates a notification builder on a channel, creating the channel first on Android 8+.
 */
public class NotificationChannelBuilder {
    private final Context context;
    private String channelId;
    private String channelName;

    private NotificationChannelBuilder(Context context) {
        this.context = context;
    }

    public static NotificationChannelBuilder with(Context context) {
        return new NotificationChannelBuilder(context);
    }

    public NotificationChannelBuilder setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public NotificationChannelBuilder setChannelName(String channelName) {
        this.channelName = channelName;
        return this;
    }

    public NotificationCompat.Builder createBuilder() {
        // Below Android 8 no channel is created and the name goes unused; the id is still handed
        // to the compat builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(context, channelId);
    }
}
