// Stand-in for the ad library's exit-ad options; only the follow-up action matters, as no ad shows.
package adshow;

import android.app.Activity;

public class ExitAdOptions {

    private final Activity activity;
    private boolean showBanner;
    private boolean showNative;
    private boolean cancelable;
    private boolean fullScreen;
    private Runnable onClosed;

    public ExitAdOptions(Activity activity) {
        this.activity = activity;
    }

    public ExitAdOptions setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
        return this;
    }

    public ExitAdOptions setShowNative(boolean showNative) {
        this.showNative = showNative;
        return this;
    }

    public ExitAdOptions setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ExitAdOptions setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        return this;
    }

    public ExitAdOptions setOnClosed(Runnable onClosed) {
        this.onClosed = onClosed;
        return this;
    }

    public void runOnClosed() {
        if (onClosed != null) {
            onClosed.run();
        }
    }
}
