/*
 * Returns the drawable for resId through ContextCompat, which applies the context's theme on every
 * API level.
 */
package res;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** Drawables from the context's theme. */
public class ContextDrawables {

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
