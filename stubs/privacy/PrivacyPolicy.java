// Stand-in for the privacy-policy library's first-start consent: a plain dialog showing the
// policy asset with agree/disagree; agreeing is remembered so it is asked once.
package privacy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;

public class PrivacyPolicy {

    private static final String PREFS = "privacy_policy";
    private static final String KEY_AGREED = "agreed";

    private PrivacyPolicy() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean shouldShow(Activity activity) {
        return !prefs(activity).getBoolean(KEY_AGREED, false);
    }

    /** The container, dark-mode flag and colour of the library's own bar are not used by this dialog. */
    public static void show(Activity activity, ViewGroup container, boolean dark, int color, PrivacyCallback callback) {
        PrivacyConfig config = callback.getConfig();
        WebView webView = new WebView(activity);
        String file = config == null ? null : config.getFileForLocale();
        if (file != null) {
            webView.loadUrl("file:///android_asset/" + file);
        }
        new AlertDialog.Builder(activity)
                .setView(webView)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    prefs(activity).edit().putBoolean(KEY_AGREED, true).apply();
                    callback.onAgree();
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onDisagree())
                .show();
    }
}
