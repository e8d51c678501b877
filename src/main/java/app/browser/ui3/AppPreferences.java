package app.browser.ui3;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import util.AppContext;

/**
 * Simple preference manager using double-checked locking singleton pattern.
 * Provides thread-safe access to SharedPreferences.
 */
public class AppPreferences {

	/**
	 * volatile is needed for double-checked locking, so another thread never sees a partly built
	 * instance.
	 */
	private static volatile AppPreferences instance;
    private final SharedPreferences prefs;

    /**
     * Setting keys
     */
    private final String[] settingKeys = {
		"LockWindowStyle",
		"WindowSlide",
		"clear_search_history",
		"clear_user_history",
		"clear_cookies",
		"clear_cache",
		"prisario_mBrightnessBySys",
		"prisario_mBrightness",
		"prisario_hide_tool_bar_mode",
		"prisario_auto_night_on_off",
          "prisario_night_on_time",
		"prisario_day_on_time",
		"prisario_notification_on_off",
		"prisario_notification_type",
		"prisario_auto_delete_apk_after_installed",
		"clear_open_tabs",
		"clear_location_access",
		"clear_downloads",
		"clear_open_tabs_on_exit",
		"clear_user_history_on_exit",
		"clear_search_history_on_exit",
		"clear_cookies_on_exit",
		"clear_cache_on_exit",
		"clear_location_access_on_exit",
		"clear_downloads_on_exit"};

	private AppPreferences() {
        // The default preference file, the same one read by any other getDefaultSharedPreferences
        // caller in the app.
        prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getInstance().getContext());
    }

	/**
	 * Get the singleton instance of AppPreferences
	 * @return The AppPreferences instance
	 */
	public static AppPreferences getInstance() {
        // The unlocked check avoids locking once the instance exists. The second check inside the
        // lock stops two racing threads from each creating one.
        if (instance == null) {
			synchronized (AppPreferences.class) {
				if (instance == null) {
					instance = new AppPreferences();
				}
			}
		}
		return instance;
	}

	/**
	 * Get a boolean preference value
	 * @param key Preference key
	 * @param defaultValue Default value if key doesn't exist
	 * @return The boolean preference value
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

	/**
	 * Get an integer preference value
	 * @param key Preference key
	 * @param defaultValue Default value if key doesn't exist
	 * @return The integer preference value
	 */
	public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

	/**
	 * Get a String preference value
	 * @param key Preference key
	 * @param defaultValue Default value if key doesn't exist
	 * @return The String preference value
	 */
	public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

	/**
	 * Save a boolean preference value asynchronously
	 * @param key Preference key
	 * @param value Value to save
	 */
	public void putBoolean2(String key, boolean value) {
        // apply() updates memory at once and writes to disk later. Reads right after see the new
        // value, but a failed disk write is not reported.
        prefs.edit().putBoolean(key, value).apply();
    }

	/**
	 * Save an integer preference value asynchronously
	 * @param key Preference key
	 * @param value Value to save
	 */
	public void putInt2(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

	/**
	 * Save a String preference value asynchronously
	 * @param key Preference key
	 * @param value Value to save
	 */
	public void putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
