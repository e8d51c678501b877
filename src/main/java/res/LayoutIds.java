package res;

import tool.app.safe.applocker.R;

/**
 * Layouts of the browser's download notification (plain and expanded).
 */
public final class LayoutIds {

    public static final int notificationLayout = R.layout.download_notification;
    public static final int notificationLayoutExpanded = R.layout.download_notification_expanded;

    private LayoutIds() {
    }
}
