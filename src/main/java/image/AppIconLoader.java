/*
 * Puts an app's icon into an ImageView. It uses the Drawable held by the AppInfo2, else the one
 * PackageManager gives for its package name. load and the two-argument loadIcon pass no
 * placeholder. With no icon, for example a null app or an uninstalled package, the view shows the
 * placeholder or nothing.
 */
package image;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.locker.model.AppInfo2;

/**
 * Shows an app's icon: the icon the AppInfo2 already holds, else the installed app's icon.
 */
public class AppIconLoader {

    public static void load(ImageView view, AppInfo2 app) {
        loadIcon(view, app, 0);
    }

    public static void loadIcon(ImageView view, AppInfo2 app) {
        loadIcon(view, app, 0);
    }

    /** placeholder 0: none. */
    public static void loadIcon(ImageView view, AppInfo2 app, int placeholder) {
        Drawable icon = app == null ? null : app.getIcon();
        if (icon == null && app != null) {
            try {
                icon = view.getContext().getPackageManager().getApplicationIcon(app.getPackageName());
            } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            }
        }
        if (icon == null) {
            // Clearing the Glide request first stops an earlier load into this reused view from
            // replacing what is set next.
            Glide.with(view).clear(view);
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            } else {
                view.setImageDrawable(null);
            }
            return;
        }
        Glide.with(view).clear(view);
        view.setImageDrawable(icon);
    }
}
