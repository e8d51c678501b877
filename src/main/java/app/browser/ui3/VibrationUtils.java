/*
 * Vibrates the device for the given number of milliseconds through the system Vibrator service.
 */
package app.browser.ui3;

import android.content.Context;
import android.os.Vibrator;

public class VibrationUtils {

    public static void vibrate2(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

}
