package zc;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Pinyin of Chinese characters (for sorting app names), from the platform's ICU transliterator.
 */
public class PinyinConverter {

    private static Transliterator transliterator;

    /** The pinyin readings of c without tone marks; empty when c has none or on API < 29. */
    public static synchronized String[] getPinyinArray(char c) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return new String[0];
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        String pinyin = transliterator.transliterate(String.valueOf(c)).trim();
        if (pinyin.isEmpty() || pinyin.equals(String.valueOf(c))) {
            return new String[0];
        }
        return new String[]{pinyin};
    }
}
