package manager;

import android.graphics.drawable.Drawable;

import app.lock.guide.ThemeHelper;
import executor.BackgroundExecutor;
import util.AppContext;

/**
 * The colours of the file-task dialog (from the app's theme) and the thread file tasks run on.
 */
public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public int getButtonColor() {
        return ThemeHelper.getPrimaryColor();
    }

    public int getTextColor() {
        return app.theme.ThemeManager.getInstance().getTextColorPrimary();
    }

    /** The progress bar's drawable; null keeps the platform's. */
    public Drawable getProgressDrawable() {
        return app.theme.ThemeManager.getInstance().createProgressDrawable(AppContext.getInstance().getContext());
    }

    public void execute(Runnable task) {
        BackgroundExecutor.execute(task);
    }
}
