package app.browser.ui3;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

/**
 * Search addresses for the typed-search shortcuts (images, videos, Wikipedia, news, shopping).
 */
public class SearchUrlUtils {

    public static String getImageSearchUrl(String query) {
        return "https://www.google.com/search?tbm=isch&q=" + Uri.encode(query);
    }

    public static String getVideoSearchUrl(String query) {
        return "https://www.google.com/search?tbm=vid&q=" + Uri.encode(query);
    }

    public static String getWikiSearchUrl(String query) {
        return "https://en.wikipedia.org/wiki/Special:Search?search=" + Uri.encode(query);
    }

    public static String getNewsSearchUrl(String query) {
        return "https://www.google.com/search?tbm=nws&q=" + Uri.encode(query);
    }

    public static String getShoppingSearchUrl(String query) {
        return "https://www.google.com/search?tbm=shop&q=" + Uri.encode(query);
    }

    /** The shortcuts are shown for typed words, not for an empty field or a web address. */
    public static int getAssistVisibility(String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            return View.GONE;
        }
        String trimmed = text.trim();
        if (trimmed.contains("://") || Patterns.WEB_URL.matcher(trimmed).matches()) {
            return View.GONE;
        }
        return View.VISIBLE;
    }
}
