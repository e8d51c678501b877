/*
 * Keeps the hidden notifications in one shared static list that callers read and change directly;
 * remove drops the first equal entry.
 */
package notification;

import com.prisario.lock.entity.NotificationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The hidden notifications, newest first, shown by NotificationActivity.
 */
public final class NotificationStore {
    public static final List<NotificationInfo> notifications = new ArrayList<>();

    private NotificationStore() {
    }

    public static void remove(NotificationInfo info) {
        notifications.remove(info);
    }
}
