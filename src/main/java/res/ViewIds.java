package res;

import tool.app.safe.applocker.R;

/**
 * View ids the gallery's base screens look for in any layout (each optional).
 */
public final class ViewIds {

    /** A view sized to the status bar's height. */
    public static final int statusBarSpace = R.id.status_bar_space;
    /** The top bar, coloured by whether the system bars show. */
    public static final int barBackground = R.id.bar_background;
    /** The size text of the browser's download dialog. */
    public static final int fileSizeText = R.id.file_size;

    /** The views of the download notification's layouts. */
    public static final int titleId = R.id.download_notify_title;
    public static final int progressId = R.id.download_notify_progress;
    public static final int statusId = R.id.download_notify_status;
    public static final int actionId = R.id.download_notify_action;

    private ViewIds() {
    }
}
