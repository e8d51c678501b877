// Stand-in for the ad library's stored state: the launch count and two pending flags, kept in
// the ad library's preferences file.
package adprefs;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContext;

public class AdPrefs {

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("ad_prefs", Context.MODE_PRIVATE);
    }

    public static boolean isShowPending() {
        return prefs().getBoolean("show_pending", false);
    }

    public static void setShowPending(boolean pending) {
        prefs().edit().putBoolean("show_pending", pending).apply();
    }

    public static int getLaunchCount() {
        return prefs().getInt("launch_count", 0);
    }

    public static void setLaunchCount(int count) {
        prefs().edit().putInt("launch_count", count).apply();
    }

    public static void setTimerPending(boolean pending) {
        prefs().edit().putBoolean("timer_pending", pending).apply();
    }
}
