// Stand-in for the maker's update library. Its update server can't be reached, so a check always
// reports "no new version"; the "hide update reminder" setting is kept, and "update" opens the
// app's page in the store.
package update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import util.AppContext;

public class UpdateManager {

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
        callback.onResult(new UpdateState(false));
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
