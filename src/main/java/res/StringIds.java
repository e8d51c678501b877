/*
 * Names the download notification's four texts (failed, finished, pause and resume) by their ids
 * in the app's R class; it holds only constants.
 */
package res;

import tool.app.safe.applocker.R;

/**
 * Texts of the browser's download notification.
 */
public final class StringIds {

    public static final int stringFailed = R.string.download_notify_failed;
    public static final int stringFinished = R.string.download_notify_finished;
    public static final int stringPause = R.string.download_notify_pause;
    public static final int stringResume = R.string.download_notify_resume;

    private StringIds() {
    }
}
