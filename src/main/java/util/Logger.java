/*
 * Thin wrappers over android.util.Log that share the public static DEBUG switch. The log, debug
 * and info forms write only while it is true, and the error forms always write. Messages pass
 * through String.valueOf, so a null message is written as the text null instead of failing. The
 * forms without a tag use one fixed default tag.
 */
package util;

import android.util.Log;

/** Debug log; silent unless {@link #DEBUG} is on, except errors. */
public class Logger {

    /**
     * Public and mutable, so any caller can switch output on at run time; each call reads it
     * afresh.
     */
    public static boolean DEBUG = false;

    private static final String DEFAULT_TAG = "AppLock";

    public static void log(String message) {
        log(DEFAULT_TAG, message);
    }

    public static void log(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(message));
        }
    }

    /**
     * The throwable's string form becomes the message, and passing the throwable itself adds its
     * stack trace to the entry.
     */
    public static void log(String tag, Throwable e) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(e), e);
        }
    }

    public static void debug(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void debug(String tag, Throwable e) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(e), e);
        }
    }

    public static void info(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void error(String message) {
        error(DEFAULT_TAG, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
