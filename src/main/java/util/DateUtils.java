package util;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date/duration formatting and a debug stopwatch. */
public class DateUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm";

    private static long startTime;

    /** Formats the time with the pattern, or "yyyy-MM-dd HH:mm" when the pattern is null. */
    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern != null ? pattern : DEFAULT_PATTERN, Locale.getDefault()).format(new Date(time));
    }

    /** The current date and time, e.g. as a default title. */
    public static String getDateString() {
        return formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH-mm-ss");
    }

    /** A duration in milliseconds as "mm:ss", or "h:mm:ss" from one hour. */
    public static String formatDuration(long durationMs) {
        long seconds = Math.max(0, durationMs) / 1000;
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    public static void startTiming() {
        startTime = SystemClock.elapsedRealtime();
    }

    /** Logs the time since {@link #startTiming()}. */
    public static void logElapsed(String label) {
        Logger.debug("DateUtils", label + " " + (SystemClock.elapsedRealtime() - startTime) + "ms");
    }
}
