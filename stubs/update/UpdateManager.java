// Stand-in for the maker's update library. A check asks the app's own UpdateChecker about the
// version file at the URL that the setting "applocker.update.url" (a system property) names, such
// as one that server.FileServer serves on this machine, and reports "new version" when it finds a
// higher version than the app's; the "hide update reminder" setting is kept, and "update" opens the
// app's page in the store.
package update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.update.UpdateChecker;
import executor.BackgroundExecutor;
import util.AppContext;
import util.MainHandler;

public class UpdateManager {

    public static final String UPDATE_URL_SETTING = "applocker.update.url";

    private static final UpdateManager INSTANCE = new UpdateManager();

    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences("update_manager", Context.MODE_PRIVATE);
    }

    public void checkUpdate(Activity activity, Callback callback) {
        int versionCode;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        final int base = versionCode;
        final String url = System.getProperty(UPDATE_URL_SETTING);
        BackgroundExecutor.execute(() -> {
            int state = UpdateChecker.checkVersion(base, url);
            MainHandler.getInstance().post(() -> callback.onResult(new UpdateState(state == 2)));
        });
    }

    public boolean isReminderHidden() {
        return prefs().getBoolean("reminder_hidden", false);
    }

    public void setReminderHidden(boolean hidden) {
        prefs().edit().putBoolean("reminder_hidden", hidden).apply();
    }

    public void showUpdate(Activity activity) {
        String pkg = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    public interface Callback {
        void onResult(UpdateState state);
    }
}
