/*
 * Small static string helpers that treat null as empty or absent instead of throwing.
 */
package util;

import android.text.TextUtils;

/** Null-safe string helpers. */
public class StringUtils {

    /**
     * TextUtils.equals is true for two nulls, or for two sequences with the same characters.
     */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Surrounding whitespace is trimmed, so " 42 " gives 42; text that is not an int, including an
     * out-of-range number such as "99999999999", gives defaultValue.
     */
    public static int parseInt(String s, int defaultValue) {
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The length, 0 for null. */
    public static int length(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    /** The index of the value in the array, or -1. */
    public static int indexOf(String[] array, String value) {
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                // A null value matches a null element, because TextUtils.equals treats two nulls
                // as equal; the first match wins.
                if (TextUtils.equals(array[i], value)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
