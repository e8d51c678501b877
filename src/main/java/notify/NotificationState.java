package notify;

import androidx.core.app.NotificationCompat;

/**
 * One shown notification: its builder, kept for updates, and when it was last updated.
 */
public class NotificationState {
    private final NotificationCompat.Builder builder;
    private long lastUpdate;

    public NotificationState(NotificationCompat.Builder builder) {
        this.builder = builder;
    }

    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
