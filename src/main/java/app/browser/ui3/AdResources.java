package app.browser.ui3;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Locale;

import app.theme.ThemeManager;
import tool.app.safe.applocker.R;

/**
 * Looks of the ad tiles on the browser home page.
 */
public class AdResources {

    /** Background of the "AD" badge, by day or night theme. */
    public static int getAdBackground() {
        return ThemeManager.getInstance().isNightMode() ? R.drawable.home_page_ad_bg_night : R.drawable.home_page_ad_bg_day;
    }

    /** The text with every case-insensitive match of the keyword coloured. */
    public static CharSequence highlight(String text, String keyword) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        String lower = text.toLowerCase(Locale.getDefault());
        String key = keyword.toLowerCase(Locale.getDefault());
        int start = lower.indexOf(key);
        while (start >= 0 && key.length() > 0) {
            span.setSpan(new ForegroundColorSpan(0xff4a8ff8), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lower.indexOf(key, start + key.length());
        }
        return span;
    }
}
