package app.notification;

import androidx.core.app.NotificationCompat;

/**
 * Holds the builder of the lock service's foreground notification.
 */
public class LockServiceStarter {
    private final NotificationCompat.Builder notifier;

    public LockServiceStarter(NotificationCompat.Builder notifier) {
        this.notifier = notifier;
    }

    public NotificationCompat.Builder getNotifier() {
        return notifier;
    }
}
