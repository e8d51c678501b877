/*
 * Shows short toasts from any thread: directly when called on the main thread, otherwise by
 * posting to MainHandler so the Toast is made on the main looper.
 */
package util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/** Short toasts, shown on the main thread. */
public class ToastUtils {

    public static void show(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId));
    }

    public static void show(Context context, final CharSequence text) {
        if (context == null) {
            return;
        }
        // The application context keeps the toast from holding on to an activity; the given
        // context is the fallback when no application context is returned.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Toast.makeText needs a looper, so a call from a background thread is posted to the main
        // thread instead of creating the toast in place.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            MainHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
