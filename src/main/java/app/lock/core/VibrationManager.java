/*
 * Wraps the system Vibrator, taken from the application context, as a process-wide object.
 * vibrateDefault buzzes for 100 ms and vibrate takes any duration in milliseconds; both do nothing
 * when the service is null.
 */
package app.lock.core;

import android.content.Context;
import android.os.Vibrator;

import util.AppContext;

public class VibrationManager {
    private final Vibrator vibrator = (Vibrator) AppContext.getInstance().getContext().getSystemService(Context.VIBRATOR_SERVICE);

    private static volatile VibrationManager instance;

    private VibrationManager() {
    }

    public static VibrationManager getInstance() {
        if (instance == null) {
            synchronized (VibrationManager.class) {
                if (instance == null) {
                    instance = new VibrationManager();
                }
            }
        }
        return instance;
    }

    public void vibrateDefault() {
        vibrate(100);
    }

    public void vibrate(long duration) {
        if (vibrator != null) {
            vibrator.vibrate(duration);
        }
    }
}
