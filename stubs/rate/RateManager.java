// Stand-in for the maker's rating library: the "rate us" dialog; "Rate" opens the app's page in
// the store, "Later" closes it.
package rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import tool.app.safe.applocker.R;

public class RateManager {

    private static final RateManager INSTANCE = new RateManager();

    private RateManager() {
    }

    public static RateManager getInstance() {
        return INSTANCE;
    }

    public void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.setting_rate_for_us)
                .setMessage(R.string.rate_dialog_message)
                .setPositiveButton(R.string.rate_dialog_rate, (dialog, which) -> openStore(activity))
                .setNegativeButton(R.string.dialog_add_later_button, null)
                .show();
    }

    private static void openStore(Activity activity) {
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
}
