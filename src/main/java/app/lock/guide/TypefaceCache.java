/*
 * Hands out one shared instance that picks a bold typeface by locale: the bundled font for
 * English, otherwise the system Roboto Bold file. The system font is loaded once and kept in the
 * instance. If loading it throws, DEFAULT_BOLD is cached instead, so later calls do not retry.
 */
package app.lock.guide;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import locale.LocaleUtils;

import tool.app.safe.applocker.R;

public class TypefaceCache {
    /**
     * Caches only the system-font result. The bundled font is fetched through ResourcesCompat on
     * every English call.
     */
    private Typeface typeface;
    private static volatile TypefaceCache instance;

    public static TypefaceCache getInstance() {
        if (instance == null) {
            synchronized (TypefaceCache.class) {
                if (instance == null) {
                    instance = new TypefaceCache();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the bundled roboto_bold font only when the language code equals "en".
     * Otherwise it uses the system Roboto Bold file.
     */
    public Typeface getBoldTypeface(Context context) {
        return "en".equals(LocaleUtils.getLocale().getLanguage()) ? ResourcesCompat.getFont(context, R.font.roboto_bold) : getRobotoBold();
    }

    public Typeface getRobotoBold() {
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile("/system/fonts/Roboto-Bold.ttf");
            } catch(Exception e) {
                typeface = Typeface.DEFAULT_BOLD;
            }
        }
        return typeface;
    }
}
