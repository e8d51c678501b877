/*
 * Lazily creates one Handler bound to the main looper, so any thread can post work to the UI
 * thread through it.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/** A handler on the main looper, shared app-wide. */
public class MainHandler extends Handler {

    private static volatile MainHandler instance;

    private MainHandler() {
        super(Looper.getMainLooper());
    }

    /**
     * Double-checked locking: the volatile field publishes the fully built instance, and the
     * second check inside the lock stops two racing threads from each creating one.
     */
    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }
}
