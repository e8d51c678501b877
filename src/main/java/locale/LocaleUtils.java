package locale;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import app.lock.guide.AppLockPreferences;
import util.AppContext;

/**
 * The app's language: English when the "use English" setting is on, else the system's. Screens
 * made under another language are recreated when they come back.
 */
public class LocaleUtils {

    private static final Map<Activity, Locale> SHOWN = new WeakHashMap<>();

    public static Locale getLocale() {
        if (AppContext.getInstance().getContext() != null
                && AppLockPreferences.getInstance().getBoolean("save_use_english", false)) {
            return Locale.ENGLISH;
        }
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** The context with the app's language, for attachBaseContext. */
    public static Context wrap(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(getLocale());
        return base.createConfigurationContext(configuration);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        SHOWN.put(activity, getLocale());
    }

    /** Recreates the activity when the language changed since it was made. */
    public static void onResume(Activity activity) {
        Locale shown = SHOWN.get(activity);
        Locale locale = getLocale();
        if (shown == null) {
            SHOWN.put(activity, locale);
        } else if (!shown.equals(locale)) {
            SHOWN.put(activity, locale);
            activity.recreate();
        }
    }

    public static void onDestroy(Activity activity) {
        SHOWN.remove(activity);
    }

    /** Keeps the app's language when the system configuration changes. */
    @SuppressWarnings("deprecation")
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Locale locale = getLocale();
        if (!locale.equals(newConfig.getLocales().get(0))) {
            Resources resources = activity.getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /** Applies a changed language setting: this activity now, the others when they come back. */
    @SuppressWarnings("deprecation")
    public static void applyLocale(Activity activity) {
        Context app = activity.getApplicationContext();
        Resources resources = app.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(getLocale());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        SHOWN.put(activity, getLocale());
        activity.recreate();
    }
}
